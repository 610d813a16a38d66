/*
 * Maps each ApiOperation to the HostAddress its requests go to, and parses URL strings into okhttp
 * HttpUrl objects. The table is built once, when the class loads, from a fixed array of pairs.
 * parseHttpUrl does not use the table.
 */
package unnamed;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import okhttp3.HttpUrl;
import kotlin.text.StringsKt;

public abstract class ServerHostTable {

	public static final Map hostsByType;

	/**
	 * Returns null for null input or for text that okhttp rejects. Otherwise it trims whitespace
	 * and removes one trailing slash before parsing, so a padded URL ending in a slash parses as
	 * the trimmed URL without that slash; only one slash is removed.
	 */
	public static HttpUrl parseHttpUrl(String url) {
		if (url != null) {
			String trimmed = StringsKt.trim(url).toString();
			if (trimmed != null) {
				String withoutSlash = StringsKt.removeSuffix(trimmed, "/");
				try {
					HttpUrl.Builder builder = new HttpUrl.Builder();
					// With no base URL the input has to be absolute, and any parse failure
					// surfaces as IllegalArgumentException, which is turned into null below.
					builder.parse$okhttp(null, withoutSlash);
					return builder.build();
				} catch (IllegalArgumentException e) {
					return null;
				}
			}
		}
		return null;
	}

	static {
		// Several operations point at equal host entries, but each key appears only once, so no
		// pair overrides another when mapOf builds the map.
		Pair[] pairs = new Pair[13];
		pairs[0] = new Pair<>(ApiOperation.FetchNodes, new HostAddress("nodes.service.example", "ruhc"));
		pairs[1] = new Pair<>(ApiOperation.ReportData, new HostAddress("report.service.example", "rubcmt"));
		pairs[2] = new Pair<>(ApiOperation.ReportAdValue, new HostAddress("report.service.example", "rubcmt"));
		pairs[3] = new Pair<>(ApiOperation.Login, new HostAddress("api.service.example", "ruokh"));
		pairs[4] = new Pair<>(ApiOperation.ServiceQuery, new HostAddress("api.service.example", "ruokh"));
		pairs[5] = new Pair<>(ApiOperation.ServiceUpdate, new HostAddress("api.service.example", "ruokh"));
		pairs[6] = new Pair<>(ApiOperation.ServiceSync, new HostAddress("api.service.example", "ruokh"));
		pairs[7] = new Pair<>(ApiOperation.ServiceCheck, new HostAddress("api.service.example", "ruokh"));
		pairs[8] = new Pair<>(ApiOperation.ServiceConfig, new HostAddress("api.service.example", "ruokh"));
		pairs[9] = new Pair<>(ApiOperation.GetIpinfoClientIpInfo, new HostAddress("ipinfo.io"));
		pairs[10] = new Pair<>(ApiOperation.GetIpwhoClientIpInfo, new HostAddress("ipwho.is"));
		pairs[11] = new Pair<>(ApiOperation.GetIpifyClientIpInfo, new HostAddress("api.ipify.org"));
		pairs[12] = new Pair<>(ApiOperation.GetKdzhClientIpInfo, new HostAddress("203.0.113.10"));
		hostsByType = MapsKt.mapOf(pairs);
	}
}

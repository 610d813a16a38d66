package unnamed;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import okhttp3.HttpUrl;
import kotlin.text.StringsKt;

public abstract class ServerHostTable {

	public static final Map hostsByType;

	/**
	 * Returns null for null input or for text the builder rejects. IllegalArgumentException never
	 * escapes this method.
	 */
	public static HttpUrl parseHttpUrl(String url) {
		if (url != null) {
			String trimmed = StringsKt.trim((CharSequence) url).toString();
			if (trimmed != null) {
				String withoutSlash = StringsKt.removeSuffix(trimmed, "/");
				try {
					HttpUrl.Builder builder = new HttpUrl.Builder();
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
		// The array length must equal the number of entries filled below. An unfilled slot would
		// reach mapOf as null.
		Pair[] pairs = new Pair[13];
		ApiOperation op1 = ApiOperation.FetchNodes;
		HostAddress host1 = new HostAddress("nodes.service.example", "ruhc");
		pairs[0] = new Pair<>(op1, host1);
		ApiOperation op2 = ApiOperation.ReportData;
		HostAddress host2 = new HostAddress("report.service.example", "rubcmt");
		pairs[1] = new Pair<>(op2, host2);
		// Several operations share an identical host pair. Changing a host means updating every
		// entry that repeats it.
		ApiOperation op3 = ApiOperation.ReportAdValue;
		HostAddress host3 = new HostAddress("report.service.example", "rubcmt");
		pairs[2] = new Pair<>(op3, host3);
		ApiOperation op4 = ApiOperation.Login;
		HostAddress host4 = new HostAddress("api.service.example", "ruokh");
		pairs[3] = new Pair<>(op4, host4);
		ApiOperation op5 = ApiOperation.ServiceQuery;
		HostAddress host5 = new HostAddress("api.service.example", "ruokh");
		pairs[4] = new Pair<>(op5, host5);
		ApiOperation op6 = ApiOperation.ServiceUpdate;
		HostAddress host6 = new HostAddress("api.service.example", "ruokh");
		pairs[5] = new Pair<>(op6, host6);
		ApiOperation op7 = ApiOperation.ServiceSync;
		HostAddress host7 = new HostAddress("api.service.example", "ruokh");
		pairs[6] = new Pair<>(op7, host7);
		ApiOperation op8 = ApiOperation.ServiceCheck;
		HostAddress host8 = new HostAddress("api.service.example", "ruokh");
		pairs[7] = new Pair<>(op8, host8);
		ApiOperation op9 = ApiOperation.ServiceConfig;
		HostAddress host9 = new HostAddress("api.service.example", "ruokh");
		pairs[8] = new Pair<>(op9, host9);
		ApiOperation op10 = ApiOperation.GetIpinfoClientIpInfo;
		HostAddress host10 = new HostAddress("ipinfo.io");
		pairs[9] = new Pair<>(op10, host10);
		ApiOperation op11 = ApiOperation.GetIpwhoClientIpInfo;
		HostAddress host11 = new HostAddress("ipwho.is");
		pairs[10] = new Pair<>(op11, host11);
		ApiOperation op12 = ApiOperation.GetIpifyClientIpInfo;
		HostAddress host12 = new HostAddress("api.ipify.org");
		pairs[11] = new Pair<>(op12, host12);
		ApiOperation op13 = ApiOperation.GetKdzhClientIpInfo;
		// A bare address with no second value, like the lookup services above.
		HostAddress host13 = new HostAddress("203.0.113.10");
		pairs[12] = new Pair<>(op13, host13);
		hostsByType = MapsKt.mapOf(pairs);
	}
}

/*
 * Holds the result of one installation call: a uri, a fid, a refresh token, an auth token and a
 * response code, compared as a value. equals and hashCode agree field by field. Both treat null
 * strings and tokens, and a response code of 0, as absent values that equal only another absent
 * value.
 */
package unnamed;

public final class InstallationResponse {
    public final AuthTokenResult authToken;
    public final String fid;
    public final String refreshToken;
    public final int responseCode;
    public final String uri;

    public InstallationResponse(String uri, String fid, String refreshToken, AuthTokenResult authToken, int responseCode) {
        this.uri = uri;
        this.fid = fid;
        this.refreshToken = refreshToken;
        this.authToken = authToken;
        this.responseCode = responseCode;
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof InstallationResponse)) {
            return false;
        }
        InstallationResponse installationResponse = (InstallationResponse) obj;
        String str = this.uri;
        // Fields are compared in declared order, and the first mismatch returns false.
        if (str != null ? str.equals(installationResponse.uri) : installationResponse.uri == null) {
            String str2 = this.fid;
            if (str2 != null ? str2.equals(installationResponse.fid) : installationResponse.fid == null) {
                String str3 = this.refreshToken;
                if (str3 != null ? str3.equals(installationResponse.refreshToken) : installationResponse.refreshToken == null) {
                    AuthTokenResult token = this.authToken;
                    if (token != null ? token.equals(installationResponse.authToken) : installationResponse.authToken == null) {
                        int i = this.responseCode;
                        int i2 = installationResponse.responseCode;
                        // A code of 0 matches only another 0; other codes are compared through
                        // ValueUtils.equalValues.
                        if (i == 0) {
                            if (i2 == 0) {
                                return true;
                            }
                        } else if (ValueUtils.equalValues(i, i2)) {
                            return true;
                        }
                        return false;
                    }
                }
            }
        }
        return false;
    }

    public final int hashCode() {
        String str = this.uri;
        // Each step XORs in one field's hash, using 0 for null, then multiplies by 1000003. With
        // every field null and a code of 0, the result is 1000003 to the fifth power, wrapped to
        // int.
        int hashCode = ((str == null ? 0 : str.hashCode()) ^ 1000003) * 1000003;
        String str2 = this.fid;
        int hashCode2 = (hashCode ^ (str2 == null ? 0 : str2.hashCode())) * 1000003;
        String str3 = this.refreshToken;
        int hashCode3 = (hashCode2 ^ (str3 == null ? 0 : str3.hashCode())) * 1000003;
        AuthTokenResult token = this.authToken;
        int hashCode4 = (hashCode3 ^ (token == null ? 0 : token.hashCode())) * 1000003;
        int i = this.responseCode;
        // A code of 0 adds nothing, matching how equals treats 0 as absent.
        return i != 0 ? hashCode4 ^ ValueUtils.valueHash(i) : hashCode4 ^ 0;
    }

    public final String toString() {
        int i = this.responseCode;
        // Codes 1 and 2 print as OK and BAD_CONFIG; any other code, including 0, prints as null.
        return "InstallationResponse{uri=" + this.uri + ", fid=" + this.fid + ", refreshToken=" + this.refreshToken + ", authToken=" + this.authToken + ", responseCode=" + (i != 1 ? i != 2 ? "null" : "BAD_CONFIG" : "OK") + "}";
    }
}

// Stand-in for com.yandex.mobile.ads.common.AdRequest (Yandex Mobile Ads SDK): a banner's load request.
package com.yandex.mobile.ads.common

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

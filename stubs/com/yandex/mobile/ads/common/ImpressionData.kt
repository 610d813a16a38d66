// Stand-in for com.yandex.mobile.ads.common.ImpressionData (Yandex Mobile Ads SDK): an impression's data
// as the SDK's raw JSON.
package com.yandex.mobile.ads.common

class ImpressionData(val rawData: String)

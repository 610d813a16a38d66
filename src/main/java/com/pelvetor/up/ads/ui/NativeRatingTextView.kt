/*
 * A TextView that shows an ad's rating as text with exactly one decimal.
 */
package com.pelvetor.up.ads.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import java.util.Locale

/** The native ad's rating (layout_home_native_ad.xml), shown as its number with one decimal. */
class NativeRatingTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    fun setRating(rating: Float) {
        // Locale.US fixes the decimal separator: 4.56f shows as "4.6" here, where a German default
        // locale would give "4,6".
        text = String.format(Locale.US, "%.1f", rating)
    }
}

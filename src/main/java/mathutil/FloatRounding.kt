package mathutil

/**
 * Rounds view and page sizes to whole pixels.
 */
object FloatRounding {
    /** Rounds half up; NaN gives 0. */
    @JvmStatic
    fun roundToInt(value: Float): Int = Math.round(value)
}

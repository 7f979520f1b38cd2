package model

/**
 * Toolbar header: title and subtitle, and a logo given by URL or by drawable resource.
 */
data class ProductHeaderModel(
    val title: String?,
    val subtitle: String?,
    val logoUrl: String?,
    val logoResId: Int?
)

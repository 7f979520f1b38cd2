package reader.ui

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat

internal class FontResolver {

    fun loadFont(
        context: Context,
        resName: String
    ): Typeface? = resolveFont(context, resName)

    fun resolveFont(context: Context, resName: String): Typeface? {
        // Strip the path and the extension to get the font resource name
        val name = resName.split("/").last().split(".").first()

        // No font resource of that name gives no font.
        return context.resources.getIdentifier(name, "font", context.packageName).takeIf { it != 0 }?.let {
            ResourcesCompat.getFont(context, it)
        }
    }
}

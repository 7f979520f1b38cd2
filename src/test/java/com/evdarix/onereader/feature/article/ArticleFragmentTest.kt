package com.evdarix.onereader.feature.article

import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.reader.SampleIssue
import com.evdarix.onereader.R
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.data.article.ArticleNative
import com.evdarix.onereader.feature.base.view.OrTextView
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.descendants

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class ArticleFragmentTest {

    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun showsAnArticleAndFollowsDisplayModeAndTextSize() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.AppTheme)
        val activity = controller.setup().get()
        activity.setContentView(FrameLayout(activity).apply { id = R.id.oneReaderContainer })
        val fragment = ArticleFragment()
        activity.supportFragmentManager.beginTransaction().add(R.id.oneReaderContainer, fragment).commitNow()
        lateinit var article: ArticleNative
        SampleIssue.source(folder.root).getAllArticles({ article = it[0] as ArticleNative }, { throw it })

        fragment.initWithArticle(article, DisplayMode.DARK, 1.5f)
        shadowOf(Looper.getMainLooper()).idle()
        val recycler = fragment.requireView().findViewById<RecyclerView>(R.id.articles_recycler)
        val texts = recycler.descendants().filterIsInstance<TextView>()
        texts.first { it.text.toString() == "First article" }
        val paragraph = texts.filterIsInstance<OrTextView>().first { it.text.toString() == "First paragraph" }
        val baseSize = paragraph.textSize / 1.5f
        assertEquals(ContextCompat.getColor(activity, R.color.or_main_text_color_dark), paragraph.currentTextColor)
        assertEquals(ContextCompat.getColor(activity, R.color.or_summary_background_dark), (recycler.background as ColorDrawable).color)

        fragment.updateDisplayMode(DisplayMode.LIGHT)
        fragment.updateTextSize(1f)
        assertEquals(ContextCompat.getColor(activity, R.color.or_main_text_color_light), paragraph.currentTextColor)
        assertEquals(ContextCompat.getColor(activity, R.color.or_summary_background_light), (recycler.background as ColorDrawable).color)
        assertEquals(baseSize, paragraph.textSize, 0.01f)
    }
}

/*
 * Binds each Tutorials value to one inflated TutorialItemBinding, setting the image, title and
 * description. The sur-title and subtitle are shown only when the value has them. Item count and
 * order follow the enum.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.layout.TutorialItemBinding
import com.evdarix.onereader.data.tutorial.Tutorials

/**
 * The pages of the tutorial, in the order of [Tutorials].
 */
class TutorialAdapter : RecyclerView.Adapter<TutorialAdapter.TutorialViewHolder>() {
    /**
     * Computed once per adapter; positions index this array.
     */
    private val tutorials = Tutorials.values()

    class TutorialViewHolder(val binding: TutorialItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount() = tutorials.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        TutorialViewHolder(TutorialItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: TutorialViewHolder, position: Int) {
        val tutorial = tutorials[position]
        with(holder.binding) {
            tutorialImage.setImageResource(tutorial.image)
            titleText.setText(tutorial.title)
            descriptionText.setText(tutorial.description)
            surTitleText.setTextOrHide(tutorial.surTitle)
            subTitleText.setTextOrHide(tutorial.subTitle)
        }
    }

    private fun TextView.setTextOrHide(text: Int?) {
        // Visibility is set on every bind, both ways, because a holder that hid a missing subtitle
        // may be reused for a tutorial that has one.
        visibility = if (text != null) View.VISIBLE else View.GONE
        // text is a string resource id. For null, the old text stays in place but hidden.
        if (text != null) setText(text)
    }
}

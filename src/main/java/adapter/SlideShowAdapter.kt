/*
 * Shows a fixed list of slideshow images. Each one is loaded by its url with Glide into the zoom
 * view of a holder inflated from ZoomableImageBinding. The list is taken at construction and never
 * changes here.
 */
package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.layout.ZoomableImageBinding
import com.bumptech.glide.Glide
import com.evdarix.onereader.data.product.SlideShowImage

/**
 * The images of a slideshow, one zoomable image a page.
 */
class SlideShowAdapter(private val imageList: List<SlideShowImage>) :
    RecyclerView.Adapter<SlideShowAdapter.ImageViewHolder>() {

    class ImageViewHolder(val binding: ZoomableImageBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount() = imageList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ImageViewHolder(ZoomableImageBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        // Glide ties the request to the view. A new load into the same view replaces the earlier
        // request when a holder is reused.
        Glide.with(holder.binding.zoomView).load(imageList[position].url).into(holder.binding.zoomView)
    }
}

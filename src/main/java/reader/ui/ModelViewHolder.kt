package reader.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import reader.model.AlertModel

abstract class ModelViewHolder<VT, M : AlertModel<VT>>(view: View) : RecyclerView.ViewHolder(view) {

    open fun onRecycle() {}

    abstract fun bind(model: M)

    abstract fun refresh(model: M)

    private var boundModel: M? = null

    /**
     * Content is rendered once. State is rendered again each time the model reports an update,
     * as long as this holder still shows that model.
     */
    open fun bindAndObserve(model: M) {
        boundModel = model
        bind(model)
        refresh(model)
        model.alertModelUpdated = {
            if (boundModel === model) refresh(model)
        }
    }
}

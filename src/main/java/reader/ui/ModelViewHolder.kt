package reader.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import alerts.AlertModel

abstract class ModelViewHolder<VT, M : AlertModel<VT>>(view: View) : RecyclerView.ViewHolder(view) {

    open fun onRecycle() {}

    abstract fun renderContent(model: M)

    abstract fun renderState(model: M)

    /**
     * Content is rendered once. State is rendered again each time the model reports an update.
     */
    open fun bind2(model: M) {
        renderContent(model)
        renderState(model)
        model.setAlertModelUpdated {
            renderState(model)
        }
    }
}

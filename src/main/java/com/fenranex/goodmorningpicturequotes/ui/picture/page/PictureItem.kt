package com.fenranex.goodmorningpicturequotes.ui.picture.page

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import app.ViewIds
import app.nativead.PictureViewModel
import com.fenranex.goodmorningpicturequotes.R
import com.fenranex.goodmorningpicturequotes.base.BaseFragment
import imageutil.loadImageFromFragment
import org.koin.android.ext.android.inject

/**
 * One page of the picture screen: the stored picture with the given id, at full size.
 */
class PictureItem : BaseFragment() {

    private val viewModel by inject<PictureViewModel>()

    val pictureId: String
        get() = requireArguments().getString(PICTURE_ID)!!

    override fun getLayoutResId(): Int = R.layout.fragment_picture_item

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.getPicture(pictureId)?.observe(viewLifecycleOwner) { picture ->
            picture?.originalUrl?.loadImageFromFragment(this, view.findViewById<ImageView>(ViewIds.imageView)) {
                view.findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE
            }
        }
    }

    companion object {
        private const val PICTURE_ID = "pictureId"

        fun fromId(id: String) = PictureItem().apply {
            arguments = Bundle().apply { putString(PICTURE_ID, id) }
        }
    }
}

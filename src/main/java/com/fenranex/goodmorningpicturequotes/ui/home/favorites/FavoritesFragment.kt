/*
 * Shows the favorite pictures in a two-column grid and opens the picture viewer when one is
 * tapped. The fragment gets a HomeViewModel through the package's lazyLifeCycleScopedViewModel
 * helper. It observes the view model's favorites for as long as its view exists and passes the
 * pictures to a PictureAdapter. An empty list shows the message text.
 */
package com.fenranex.goodmorningpicturequotes.ui.home.favorites

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.nativead.HomeViewModel
import com.fenranex.goodmorningpicturequotes.R
import com.fenranex.goodmorningpicturequotes.base.BaseActivity
import com.fenranex.goodmorningpicturequotes.base.BaseFragment
import com.fenranex.goodmorningpicturequotes.db.dao.PictureAndFavorite
import com.fenranex.goodmorningpicturequotes.ui.category.PictureAdapter
import com.fenranex.goodmorningpicturequotes.ui.picture.PictureActivity

class FavoritesFragment: BaseFragment() {

    private val viewModel: HomeViewModel by lazyLifeCycleScopedViewModel()

    /**
     * Built on first access, which happens in onViewCreated, so requireActivity runs only once the
     * fragment is attached.
     */
    private val adapter: PictureAdapter by lazy { PictureAdapter(requireActivity() as BaseActivity) }

    override fun getLayoutResId(): Int = R.layout.fragment_favorites

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager = GridLayoutManager(requireActivity(), 2)
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).adapter = adapter

        // The listener receives the adapter's whole list and the tapped picture, so
        // PictureActivity gets the list plus the id to open first.
        adapter.setOnItemClickListener { pictureList, picture ->
            PictureActivity.launch(requireActivity() as BaseActivity, pictureList, picture.id)
        }

        // Tying the observer to viewLifecycleOwner drops it when the view is destroyed, so a
        // recreated view does not add a second observer.
        viewModel.getFavorites().observe(viewLifecycleOwner, ::onItemsChanged)
    }

    private fun onItemsChanged(items: List<PictureAndFavorite>) {
        // The message is visible only for zero favorites, and hidden again as soon as one arrives.
        requireView().findViewById<TextView>(ViewIds.messageText).isVisible = items.isEmpty()

        // Only the picture half of each picture-and-favorite pair reaches the adapter.
        adapter.updateItems(items.map { pictureAndFavorite -> pictureAndFavorite.picture })
    }
}

/*
 * Shows categories in a two-column grid. It observes a LiveData from the injected
 * CategoryListViewModel and passes each list to CategoryAdapter.submitItems. The first non-empty
 * list hides the loading spinner and fires the RefreshSignal. Tapping a cell opens
 * CategoryActivity with that category's id.
 */
package com.fenranex.goodmorningpicturequotes.ui.home.categories

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.goodmorningpicturequotes.R
import com.fenranex.goodmorningpicturequotes.base.BaseActivity
import com.fenranex.goodmorningpicturequotes.base.BaseFragment
import com.fenranex.goodmorningpicturequotes.db.dao.Category
import com.fenranex.goodmorningpicturequotes.ui.category.CategoryActivity
import app.ViewIds
import app.nativead.CategoryListViewModel
import app.service.RefreshSignal
import org.koin.android.ext.android.inject

class CategoriesFragment : BaseFragment() {

    private val refreshSignal: RefreshSignal by inject()

    private val categoryViewModel: CategoryListViewModel by inject()

    /**
     * Created on first use in onViewCreated. The cast throws if the host activity is not a
     * BaseActivity.
     */
    private val adapter: CategoryAdapter by lazy {
        CategoryAdapter(requireActivity() as BaseActivity)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_categories
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(ViewIds.recyclerView)
            .also { recyclerView ->
                recyclerView.layoutManager =
                    GridLayoutManager(requireActivity(), 2)
                recyclerView.adapter = adapter
            }

        // Set after the adapter is attached but before any items arrive, so every bound cell gets
        // this listener.
        adapter.onItemClickListener = { category ->
            CategoryActivity.launch(
                context = requireActivity() as BaseActivity,
                categoryId = category.id
            )
        }

        // Scoped to viewLifecycleOwner, so a recreated view registers a fresh observer and the old
        // one is dropped with the old view.
        categoryViewModel.getCategories().observe(viewLifecycleOwner) { categories ->
            onCategoriesChanged(categories)
        }
    }

    /**
     * An empty list leaves the spinner shown and does not fire the signal, but it is still
     * submitted, so any shown cells are removed.
     */
    private fun onCategoriesChanged(categories: List<Category>) {
        if (categories.isNotEmpty()) {
            requireView().findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE
            refreshSignal.trigger()
        }
        adapter.submitItems(categories)
    }
}

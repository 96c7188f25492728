package com.evsatro.runfast.ui.listPage

import com.evsatro.runfast.listener.EndlessRecyclerOnScrollListener
import com.evsatro.runfast.network.observers.ApiSubscriber
import com.evsatro.runfast.utils.LoadMoreWrapper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** Page size of the log requests (their "size" default). */
private const val PAGE_SIZE = 15

/**
 * A list page loaded page by page: page(n) requests page n and text gives each row's two lines.
 * Scrolling to the last row loads the next page; a page shorter than PAGE_SIZE is the last.
 */
abstract class PagedListPageActivity<T>(title: String) : ListPageActivity(title) {
    private val rows = ArrayList<T>()
    private lateinit var adapter: LoadMoreWrapper
    private var mPage = 1
    private var isLoading = false
    private var isNoMore = false

    protected abstract fun page(page: Int): Observable<List<T>>

    protected abstract fun text(row: T): Pair<String?, String?>

    override fun initVariables() {
        adapter = LoadMoreWrapper(TwoLineAdapter(rows, this::text))
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                // Both guards keep a page from being asked twice or past the last one.
                if (!isNoMore && !isLoading) {
                    adapter.setLoadState(adapter.LOADING)
                    load()
                }
            }
        })
    }

    override fun fetchData() {
        load()
    }

    private fun load() {
        composite.add(
            page(mPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ApiSubscriber<List<T>>() {
                    override fun onStart() {
                        super.onStart()
                        isLoading = true
                    }

                    override fun onFinish() {
                        isLoading = false
                    }

                    override fun onSuccess(res: List<T>) {
                        rows.addAll(res)
                        mPage++
                        isNoMore = res.size < PAGE_SIZE
                        // An empty list shows "暂无内容" alone, without the footer's end text.
                        adapter.setLoadState(if (isNoMore && rows.isNotEmpty()) adapter.LOADING_END else adapter.LOADING_COMPLETE)
                        adapter.notifyDataSetChanged()
                        showEmpty(rows.isEmpty())
                    }
                })
        )
    }
}

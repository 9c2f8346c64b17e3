/*
 * Hosts the paged news list. It builds the adapter, wires share and read-more actions, and starts
 * page loads from three places: reaching the bottom of the scroll view, pull-to-refresh, and the
 * activity's tab-enter LiveData. Paging state lives in internal fields that LoadNewsRunnable
 * updates after each page arrives. Sharing downloads the item's image with Picasso, writes it to a
 * temp file exposed through a FileProvider and sends it with the text. If starting the download
 * throws, a text-only share is sent instead.
 */
package br.com.dorlato.mobypharma.view.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.content.FileProvider
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.WebViewUtil
import br.com.dorlato.mobypharma.core.utils.fromHtml
import br.com.dorlato.mobypharma.data.model.NewsModel
import br.com.dorlato.mobypharma.view.activity.BaseActivity
import br.com.dorlato.mobypharma.view.activity.MainActivity
import br.com.dorlato.mobypharma.view.adapter.NewsAdapter
import br.com.dorlato.mobypharma.view.ui_custom.StandartSwipeRefreshLayout
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import java.io.File

open class NewsFragment : Fragment(){

    private lateinit var loadingMask: View
    internal lateinit var loadingProgress: View
    internal lateinit var parentAct: MainActivity
    /**
     * Set once a page comes back as an EmptyModel list; cleared again by pull-to-refresh.
     */
    internal var loadAllPagesComplete = false
    internal var loadingInProgress = false
    /**
     * Next page to request, starting at 1; page 1 replaces the adapter contents, later pages
     * append.
     */
    internal var page = 1
    /**
     * While false, scroll events are ignored; LoadNewsRunnable sets it true after a page is shown.
     */
    internal var scrollChangedListener = false
    /**
     * Kept in a field so the Target stays strongly referenced while Picasso loads, because Picasso
     * holds targets only weakly.
     */
    private var shareTarget: Target? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cast requires the fragment to live inside a MainActivity; any other host throws
        // ClassCastException.
        parentAct   = activity as MainActivity
        return inflater.inflate(R.layout.fragment_news, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loadingMask = requireView().findViewById<View>(R.id.viewLoadingNews).findViewById(R.id.viewLoading_mask)
        loadingProgress = requireView().findViewById<View>(R.id.viewLoadingNews).findViewById(R.id.viewLoading_progress)

        val newsAdapter = NewsAdapter()
        requireView().findViewById<RecyclerView>(R.id.listViewPagamentoOnline).adapter = newsAdapter
        requireView().findViewById<RecyclerView>(R.id.listViewPagamentoOnline).layoutManager = LinearLayoutManager(activity)

        newsAdapter.setOnClickShare(object: NewsAdapter.OnClickItem{
            override fun onClick(model: NewsModel) {

                // A visible progress view means a share is already running, so repeated taps are
                // ignored.
                if(loadingProgress.visibility == View.VISIBLE){
                    return
                }

                showLoading(true)

                val target = object : Target {
                    override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                        try {

                            showLoading(false)

                            // The file name is fixed, so each share overwrites the image of the
                            // previous one.
                            val newFile = File(BaseActivity.DIR_TEMP_FILES(parentAct.applicationContext), "share.jpg")
                            val apkURI = FileProvider.getUriForFile(parentAct.applicationContext, "${parentAct.packageName}.provider", newFile)
                            parentAct.saveBitmap(bitmap, newFile)
                            val intent = Intent()
                            intent.action = Intent.ACTION_SEND
                            intent.putExtra(Intent.EXTRA_STREAM, apkURI)
                            intent.putExtra(Intent.EXTRA_TITLE, model.title)
                            intent.putExtra(Intent.EXTRA_TEXT, model.title+"\n\n"+model.text.fromHtml()+"\n\n"+model.more)
                            // Lets the receiving app read the content URI without the file itself
                            // being public.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            intent.type = "image/*"

                            startActivity(Intent.createChooser(intent, null))


                        }catch (e: Exception){
                            // Any failure building the URI, saving the bitmap or starting the
                            // chooser ends in the same error message.
                            errorShare()
                        }
                    }

                    override fun onBitmapFailed(e: Exception, errorDrawable: Drawable?) {
                        errorShare()
                    }

                    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {

                    }
                }

                try {
                    shareTarget = target
                    Picasso.get().load(model.image).into(target)
                }catch (e: Exception){

                    // Reached only when starting the load throws synchronously; asynchronous
                    // download failures go to onBitmapFailed instead.
                    showLoading(false)

                    val intent = Intent()
                    intent.action = Intent.ACTION_SEND
                    intent.putExtra(Intent.EXTRA_TITLE, model.title)
                    intent.putExtra(Intent.EXTRA_TEXT, model.title+"\n\n"+model.text.fromHtml()+"\n\n"+model.more)
                    intent.type = "text/plain"

                    startActivity(Intent.createChooser(intent, null))
                }
            }
        })

        newsAdapter.setOnClickMore(object: NewsAdapter.OnClickItem{
            override fun onClick(model: NewsModel) {
                WebViewUtil().openWebView(model.more, parentAct)
            }
        })

        //Carregamento de lista de dados ao chegar ao final da lista scrollada

        val loadNews = LoadNews(this, newsAdapter)

        requireView().findViewById<NestedScrollView>(R.id.scrollView).viewTreeObserver.addOnScrollChangedListener(object: ViewTreeObserver.OnScrollChangedListener{
            override fun onScrollChanged() {

                if(!scrollChangedListener){
                    return
                }

                val view = requireView().findViewById<NestedScrollView>(R.id.scrollView).getChildAt(0)

                // The bottom is reached when the child's bottom edge is no lower than visible
                // height plus scroll offset; for example, a child bottom of 2000, a height of 800
                // and a scrollY of 1200 give 2000 <= 2000 and trigger a load.
                if(view.bottom <= requireView().findViewById<NestedScrollView>(R.id.scrollView).height + requireView().findViewById<NestedScrollView>(R.id.scrollView).scrollY) {
                    if (!loadAllPagesComplete) {
                        loadNews(page, true)
                    }
                }
            }
        })

        requireView().findViewById<StandartSwipeRefreshLayout>(R.id.refresh).setOnRefreshListener(object: SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                // Resetting page to 1 makes the next result replace the list rather than append to
                // it.
                page = 1
                loadAllPagesComplete = false
                loadNews(page, false)
            }
        })

        // Observed with viewLifecycleOwner so the observer is removed when the view is destroyed.
        parentAct.tabNewsEnterObserver.observe(viewLifecycleOwner, TabNewsEnterObserver(loadNews))

    }

    /**
     * Mask and spinner always change together; GONE rather than INVISIBLE means they take no
     * layout space when hidden.
     */
    internal fun showLoading(show: Boolean){

        val it = if(show){
            View.VISIBLE
        }else{
            View.GONE
        }

        loadingProgress.visibility = it
        loadingMask.visibility = it
    }

    internal fun errorShare(){

        showLoading(false)

        val string = parentAct.getString(R.string.error_share)
        parentAct.showMessage(string)
    }
}

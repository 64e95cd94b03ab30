/*
 * Shows the user's blacklist, loaded by the bound BlackListPresenter2, with loading, empty and
 * error states. initView puts up the default status, attaches a BlackListAdapter to the list and
 * asks the presenter to load. The presenter answers through showBlackList or showLoadError, and
 * onRetry reruns the same load after a failure.
 */
package com.pelridor.erban.ui.im.avtivity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.pelridor.erban.R
import com.pelridor.erban.base.BaseMvpActivity
import com.pelridor.erban.libcommon.base.factory.PresenterBinding
import com.pelridor.erban.libcommon.utils.CollectionUtils
import kotlinx.android.synthetic.main.activity_friend_black_list_manage.*

@PresenterBinding(BlackListPresenter2::class)
class BlackListManageActivity : BaseMvpActivity<BlackListView2, BlackListPresenter2>(), View.OnClickListener, BlackListView2 {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friend_black_list_manage)
        initView()
    }

    // Created in initView before the load is requested, so showBlackList can use it with !!.
    private var adapter: BlackListAdapter? = null
    private fun initView() {
        showDefaultStatus()
        iv_back.setOnClickListener(this)
        adapter = BlackListAdapter(recycler_view)
        recycler_view.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recycler_view.adapter = adapter
        mvpPresenter.loadBlackList()
    }

    override fun onClick(v: View) {
        when (v.id) {
            com.pelridor.tutu.R.id.g6 -> finish()
        }
    }

    override fun showBlackList(nimUserInfos: List<NimUserInfo>) {
        // An empty result shows the no-data state and leaves the adapter's current rows untouched.
        if (CollectionUtils.isEmpty(nimUserInfos)) {
            showNoData()
        } else {
            this.removeStatusFragment()
            adapter!!.setData(nimUserInfos)
        }
    }

    override fun showLoadError(throwable: Throwable) {
        showNetworkErr()
        toast("获取黑名单失败")
    }

    override fun onRetry() {
        super.onRetry()
        // Resets to the default status first so the error view does not stay up while the reload
        // runs.
        showDefaultStatus()
        mvpPresenter.loadBlackList()
    }

    companion object {
        fun start(context: Context) {
            val starter = Intent()
            starter.setClass(context, BlackListManageActivity::class.java)
            // With these flags, an instance already in the task is brought to the front and
            // reused, and activities above it are closed, instead of a second copy being stacked.
            starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            context.startActivity(starter)
        }
    }
}

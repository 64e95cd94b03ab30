/*
 * Static about screen that sets the title bar and shows the app's local version name, formatted
 * into the setting_version string.
 */
package com.pelridor.erban.ui.user

import android.os.Bundle
import com.pelridor.erban.R
import com.pelridor.erban.base.BaseActivity
import com.pelridor.xchat_framework.util.config.BasicConfig
import kotlinx.android.synthetic.main.activity_about.*

class AboutActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        initTitleBar("关于喵喵")
        initPlaceholder()
        showVersion()
    }

    private fun initPlaceholder() {}

    private fun showVersion() {
        // The version name is fetched through the application context and passed as the format
        // argument of the string resource.
        versions.text = getString(R.string.setting_version, BasicConfig.getLocalVersionName(applicationContext))
    }
}

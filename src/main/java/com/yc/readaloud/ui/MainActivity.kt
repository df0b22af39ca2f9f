/*
 * Builds a three-tab main screen on top of BasisMainVpActivity and clears two cache folders at
 * startup. initView fills the base class's parallel lists (pages, tab labels, two drawable sets)
 * so that index i in each list describes the same tab, then sets two tab colours. The cache
 * folders are resolved through File10Util by name and emptied of their direct entries. Activity
 * results and permission results are handed on to the first page only.
 */
package com.yc.readaloud.ui

import android.content.Intent
import android.view.View
import com.yc.basis.ui.BasisMainVpActivity
import com.yc.basis.utils.DrawableUtil
import com.yc.basis.utils.File10Util
import com.yc.readaloud.R
import com.yc.readaloud.ui.fragment.MeFragment
import com.yc.readaloud.ui.fragment.OneFragment
import com.yc.readaloud.ui.fragment.TwoFragment
import java.io.File

class MainActivity : BasisMainVpActivity() {
    override fun initView() {
        setContentView(R.layout.activity_main)
        pager = findViewById(R.id.vp_main)
        pager.setMove(false)
        // Order matters: index 0 pairs OneFragment with tv_main_one and wzld_s/wzld, and the same
        // holds for indices 1 and 2.
        mData.add(OneFragment())
        mData.add(TwoFragment())
        mData.add(MeFragment())

        textViews.add(findViewById(R.id.tv_main_one))
        textViews.add(findViewById(R.id.tv_main_two))
        textViews.add(findViewById(R.id.tv_main_three))


        drawablesY.add(DrawableUtil.getDrawable(R.drawable.wzld_s))
        drawablesY.add(DrawableUtil.getDrawable(R.drawable.yyzwz_s))
        drawablesY.add(DrawableUtil.getDrawable(R.drawable.wode_s))

        drawablesN.add(DrawableUtil.getDrawable(R.drawable.wzld))
        drawablesN.add(DrawableUtil.getDrawable(R.drawable.yyzwz))
        drawablesN.add(DrawableUtil.getDrawable(R.drawable.wode))

        // colorY goes with the drawablesY set and colorN with the drawablesN set.
        colorY = resources.getColor(R.color.main_color)
        colorN = resources.getColor(R.color.color_AAAAAA)


        // Runs on every initView, so cached images and audio from earlier sessions are gone before
        // the tabs are used.
        deletePhoto()
        deleteCache()
    }

    /**
     * Deletes only direct entries; File.delete returns false for a non-empty subdirectory, and
     * that result is ignored.
     */
    private fun deletePhoto() {
        val path: String = File10Util.getBasePath("image_cache")
        val file = File(path)
        val files = file.listFiles()
        for (i in files!!.indices)
            files[i].delete()
    }

    private fun deleteCache() {
        val path: String = File10Util.getBasePath("audioCache")
        val file = File(path)
        val files = file.listFiles()
        for (i in files!!.indices)
            files[i].delete()
    }

    override fun baseClick(v: View?) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the page at index 0 is told, so TwoFragment and MeFragment never receive these
        // results.
        mData[0].onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        mData[0].onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}

/*
 * Runs a three-page image walkthrough: a ViewPager shows one full-screen image per drawable with a
 * depth transition, while a highlighted dot slides over a row of grey dots in step with the
 * scroll. initViews builds the page views and the dots, which sets the dot width that
 * onPageScrolled relies on. Click and page listeners are attached in refreshOnResume and removed
 * in onPauseCleanup. The button shown on the last page closes the screen through onBackPressed.
 */
package com.sina.mail.controller

import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Space
import com.sina.mail.enterprise.R
import kotlinx.android.synthetic.main.activity_guide.*

class GuideActivity : BaseActivity(),View.OnClickListener, ViewPager.OnPageChangeListener {

    override val layoutId: Int
        get() = R.layout.activity_guide

    // Holds one ImageView per entry of guideImages, in the same order; the adapter reuses these
    // views rather than creating new ones.
    val viewList = ArrayList<ImageView>()
    val guideImages = intArrayOf(R.drawable.guide_one, R.drawable.guide_two, R.drawable.guide_three)
    private var dotWidth: Int = 0
    private var dotSpacing: Int = 0

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)

        dotSpacing = resources.getDimensionPixelSize(R.dimen.guide_dot_space)

        // Only the number of images matters here; each view gets its drawable later in
        // instantiateItem.
        for (image in guideImages) {
            val view = ImageView(this)
            viewList.add(view)
        }

        viewpager.adapter = GuideAdapter()
        viewpager.setPageTransformer(true, DepthPageTransformer())

        addDots()
    }

    override fun initData(savedInstanceState: Bundle?) {
        finishPreviousOnResume = false
    }

    override fun onPauseCleanup() {
        super.onPauseCleanup()
        bt_next.setOnClickListener(null)
        viewpager.removeOnPageChangeListener(this)
    }

    override fun refreshOnResume() {
        super.refreshOnResume()
        bt_next.setOnClickListener(this)
        viewpager.addOnPageChangeListener(this)
    }

    override fun onClick(v: View?) {
        if (v == null) return

        onBackPressed()

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // Moves the highlight one dot plus one gap per page, scaled by the scroll fraction: with
        // dotWidth 10 and dotSpacing 6, position 1 at offset 0.5 gives 16 + 8 = 24 pixels.
        val f1 = (dotWidth + dotSpacing) * position + (dotWidth + dotSpacing) * positionOffset
        val layoutParams = light_dot.layoutParams as RelativeLayout.LayoutParams
        layoutParams.leftMargin = f1.toInt()
        light_dot.layoutParams = layoutParams

        // Index 2 is the last of the three pages, so the button appears only there and is hidden
        // as soon as another page scrolls in.
        if (position == 2) {
            bt_next.visibility = View.VISIBLE
        }

        if (position != 2) {
            if (bt_next.visibility == View.VISIBLE) {
                bt_next.visibility = View.GONE
            }
        }
    }

    override fun onPageSelected(position: Int) {
        if (position == 2) {
            light_dot.visibility = View.VISIBLE
        }

        if (position != 2) {
            if (bt_next.visibility == View.VISIBLE) {
                bt_next.visibility = View.GONE
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    // Adds three grey dots with a gap of dotSpacing between neighbours and none after the last;
    // dotWidth takes the intrinsic width of the grey dot drawable, which every dot uses.
    fun addDots() {
        for (i in 0..2) {
            val view = ImageView(this)
            view.setImageResource(R.drawable.gray_dot)
            val drawable = view.drawable
            dotWidth = drawable.intrinsicWidth
            view.tag = i

            in_ll.addView(view)

            if (i < 2) {
                val space = Space(this)
                space.layoutParams = LinearLayout.LayoutParams(dotSpacing, LinearLayout.LayoutParams.WRAP_CONTENT)
                in_ll.addView(space)
            }
        }
    }

    internal inner class GuideAdapter : PagerAdapter() {

        /**
         * Only detaches the view; it stays in viewList for reuse when the page is instantiated
         * again.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(viewList[position])
        }

        override fun getCount(): Int {
            return viewList.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = viewList[position]
            // The drawable is set again on each instantiation, because the same view may be
            // detached and added back.
            view.setImageResource(guideImages[position])
            view.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
            view.scaleType = ImageView.ScaleType.CENTER_CROP
            container.addView(view)
            return view
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }
    }

    internal inner class DepthPageTransformer : ViewPager.PageTransformer {

        private val scaleMin = 0.75f

        /**
         * position is the page's offset from the centre in page widths: 0 is centred, -1 is one
         * page to the left and 1 is one page to the right.
         */
        override fun transformPage(page: View, position: Float) {
            val width = page.width

            when {
                position < -1 -> // [-Infinity,-1)
                    // This page is way off-screen to the left.
                    page.alpha = 0f

                position <= 0 -> {
                    // [-1,0]
                    // Use the default slide transition when
                    // moving to the left page
                    page.alpha = 1f
                    page.translationX = 0f
                    page.scaleX = 1f
                    page.scaleY = 1f
                }
                // The negative translation cancels the pager's own slide, so the incoming
                // right-hand page stays in place while it fades in and grows.
                position <= 1 -> {
                    // (0,1]
                    // Fade the page out.
                    page.alpha = 1 - position

                    // Counteract the default slide transition
                    page.translationX = width * -position
                    // Scale the page down (between scaleMin and 1)
                    val scaleFactor = (scaleMin + (1 - scaleMin) * (1 - Math.abs(position)))
                    // At position 0.5 the page has alpha 0.5, is shifted left by half its width,
                    // and is scaled to 0.75 + 0.25 × 0.5 = 0.875.
                    page.scaleX = scaleFactor
                    page.scaleY = scaleFactor
                }
                else -> // (1,+Infinity]
                    // This page is way off-screen to the right.
                    page.alpha = 0f

            }
        }
    }
}

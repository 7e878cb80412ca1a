/*
 * Full-screen pager that previews the media list passed in the Intent, lets the user mark items as
 * selected and choose compression, and returns that choice to the caller. onCreate reads the
 * medias, curUri, selectedMedias and isCompress extras and fills selectedMedias. It then sets up a
 * ViewPager2 adapter that loads each item with Glide and shows a play overlay for videos. The
 * selectedMedias set is passed, through this activity, to the selection and compress listeners,
 * and updateSelectionState recomputes the bottom bar from a given set. finishWithResult packs the
 * set, the compress flag and which button closed the screen into a RESULT_OK result.
 */
package com.sina.mail.enterprise.compose

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.sina.mail.common.entity.MediaFile
import com.sina.mail.enterprise.ENTBaseActivity
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.databinding.ItemMediaPreviewImageBinding
import com.sina.mail.enterprise.databinding.LayoutMediaPreviewBinding
import compress.MediaCompressHelper

class MediaPreviewActivity : ENTBaseActivity() {

    val binding: LayoutMediaPreviewBinding by lazy {
        LayoutMediaPreviewBinding.inflate(layoutInflater)
    }

    companion object {
        private const val INITIAL_PAGE = 0
    }

    /**
     * The holder keeps the item binding so the adapter can reach photoView and the imageView
     * overlay.
     */
    class PreviewViewHolder(val binding: ItemMediaPreviewImageBinding) : RecyclerView.ViewHolder(binding.root)

    // 初始化 ViewPager2
    val vpMediaPreviewImage: ViewPager2 by lazy {
        binding.root.requireViewById(R.id.vpMediaPreviewImage)
    }

    // 获取从 Intent 中传递的参数
    val medias: ArrayList<MediaFile>? by lazy {
        intent.getParcelableArrayListExtra("medias")
    }

    val initUri: Uri? by lazy {
        intent.getParcelableExtra("curUri")
    }

    /**
     * Insertion order is kept, so the returned list follows the order items were added, and equal
     * MediaFile entries collapse to one.
     */
    val selectedMedias = LinkedHashSet<MediaFile>()

    /**
     * doneClick is true from the bottom bar's right button and false from firstButton, and both
     * paths report RESULT_OK.
     */
    fun finishWithResult(doneClick: Boolean) {
        val resultIntent = Intent()
        resultIntent.putParcelableArrayListExtra("selectedMedias", ArrayList(selectedMedias))
        val isZipChecked = binding.bottomBar.leftButton.isChecked
        resultIntent.putExtra("isCompress", isZipChecked)
        resultIntent.putExtra("doneClick", doneClick)
        setResult(Activity.RESULT_OK, resultIntent)
        this.finish()
    }

    fun updateSelectionState(selectedMedias: Set<MediaFile>) {
        val isMediaSelected = selectedMedias.isNotEmpty()
        val isZipChecked = binding.bottomBar.leftButton.isChecked
        binding.bottomBar.rightButton.isEnabled = isMediaSelected

        // When checkCompress's first value is false, the compress box is forced off and disabled,
        // so finishWithResult cannot report a stale checked state.
        if (MediaCompressHelper.checkCompress(selectedMedias, isZipChecked).first) {
            binding.bottomBar.leftButton.isEnabled = true
        } else {
            binding.bottomBar.leftButton.isChecked = false
            binding.bottomBar.leftButton.isEnabled = false
        }

        // For example, three selected items show 已选择3个文件 and reveal the compress box, while an
        // empty set clears the text and hides the box.
        if (isMediaSelected) {
            binding.bottomBar.textView.text = "已选择${selectedMedias.size}个文件"
            binding.bottomBar.leftButton.visibility = View.VISIBLE
        } else {
            binding.bottomBar.textView.text = ""
            binding.bottomBar.leftButton.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 延伸到沉浸式
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // The stub is inflated before vpMediaPreviewImage is first looked up lazily through
        // binding.root.
        binding.stub.inflate()
        this.setContentView(binding.root)

        // This local shadows the field, and the preselection from the caller is copied into the
        // shared set.
        val selectedMedias = intent.getParcelableArrayListExtra<MediaFile>("selectedMedias")
        if (selectedMedias != null) {
            this.selectedMedias.addAll(selectedMedias)
        }
        // The saved compress state is applied before its listener is attached at the end of
        // onCreate, so it does not fire here, though updateSelectionState may still clear it.
        binding.bottomBar.leftButton.isChecked = intent.getBooleanExtra("isCompress", false)
        updateSelectionState(this.selectedMedias)

        ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { view, insets ->
            binding.root.fitsSystemWindows = true
            insets
        }

        insetsController.isAppearanceLightStatusBars = false
        insetsController.isAppearanceLightNavigationBars = false

        // Without a media list the screen closes without calling setResult, so the caller receives
        // the default canceled result.
        if (medias == null) {
            finish()
            return
        }

        // 设置 Adapter
        vpMediaPreviewImage.adapter =
            object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount(): Int = medias!!.size

                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                    val binding = ItemMediaPreviewImageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                    val holder = PreviewViewHolder(binding)
                    // Each holder gets its own click listener built with the full list and the
                    // holder, attached to the overlay.
                    val callback = VideoOpenClickListener(medias!!, holder, this@MediaPreviewActivity)
                    holder.binding.imageView.setOnClickListener(callback)
                    return holder
                }

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    holder as PreviewViewHolder
                    val item = medias!![position]
                    val provider = item.uri

                    Glide.with(holder.binding.photoView).load(provider).into(holder.binding.photoView)
                    holder.binding.imageView.isVisible = item is MediaFile.Video
                }
            }

        vpMediaPreviewImage.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                val item = medias!![position]
                // On each page change the check button is synced with whether the shown item is in
                // the selected set.
                binding.secondButton.isChecked = this@MediaPreviewActivity.selectedMedias.contains(item)
            }
        })

        // If initUri is not found, indexOfFirst gives -1 and max turns it into page 0, while a
        // match at index 4 opens page 4, without animation.
        vpMediaPreviewImage.setCurrentItem(Math.max(medias!!.indexOfFirst { it.uri == initUri }, INITIAL_PAGE), false)

        binding.firstButton.setOnClickListener {
            finishWithResult(false)
        }

        binding.bottomBar.rightButton.setOnClickListener {
            finishWithResult(true)
        }

        // Existing listeners are cleared first so only the listener added here reacts to checks.
        binding.secondButton.clearOnCheckedChangeListeners()
        binding.secondButton.addOnCheckedChangeListener(MediaSelectionListener(medias!!, this))

        binding.bottomBar.leftButton.clearOnCheckedChangeListeners()
        binding.bottomBar.leftButton.addOnCheckedChangeListener(
            MediaPreviewCheckListener(this)
        )
    }
}

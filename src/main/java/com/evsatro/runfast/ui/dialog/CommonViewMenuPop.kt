/*
 * Shows a drop-down menu under an anchor view that lays out contentArrayList as tags in a flow
 * layout. It reports the tapped position and item, plus the popup, through onItemClick. The XPopup
 * instance is created on the first show call and stored, so later calls reopen the same menu at
 * the first anchor. The companion object supplies the time-range filter entries used as menu
 * content.
 */
package com.evsatro.runfast.ui.dialog

import android.content.Context
import android.view.View
import com.evsatro.runfast.R
import com.evsatro.runfast.databinding.PopCommonViewMenuBinding
import com.evsatro.runfast.utils.dp2px
import com.evsatro.runfast.views.selectView.view.ItemSingleSelectBean
import com.evsatro.runfast.views.selectView.view.TagSelectViewLayoutConfig
import com.evsatro.runfast.views.selectView.view.TagSelectViewLayoutType
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.impl.PartShadowPopupView

class CommonViewMenuPop(
    val context: Context,
    val contentArrayList: ArrayList<ItemSingleSelectBean>,
    val onItemClick: (BasePopupView, Int, ItemSingleSelectBean) -> Unit,
    val onDismiss: (() -> Unit)? = null
) {
    private var xPopup: BasePopupView? = null

    fun show(view: View) {
        if (xPopup == null) {
            xPopup = XPopup.Builder(context)
                .dismissOnTouchOutside(true)
                .hasShadowBg(true)
                .atView(view)
                .asCustom(object : PartShadowPopupView(context) {
                    override fun onCreate() {
                        PopCommonViewMenuBinding.bind(popupImplView).apply {
                            // The tag view receives the list itself on a transparent background,
                            // and each tap forwards the tag view's position and bean together with
                            // the stored popup.
                            tagSelectView.renderView(
                                TagSelectViewLayoutConfig(TagSelectViewLayoutType.FLOWLAYOUT),
                                R.color.transparent,
                                contentArrayList,
                                false
                            ) { position, bean ->
                                xPopup?.let { popup -> onItemClick(popup, position, bean) }
                            }
                        }
                    }

                    override fun onDismiss() {
                        super.onDismiss()
                        onDismiss?.invoke()
                    }

                    override fun getImplLayoutId(): Int {
                        return R.layout.pop_common_view_menu
                    }
                })
        }

        xPopup?.show()
    }

    companion object {
        /**
         * Builds eight filter entries with ids "0" to "7" in list order; only the first, id "0",
         * starts selected, so a fresh list opens with that entry chosen.
         */
        fun getMainFilterBean(): ArrayList<ItemSingleSelectBean> {
            return arrayListOf(
                createTagSelectBean("0", "所有时间", isSelect = true),
                createTagSelectBean("1", "2小时内"),
                createTagSelectBean("2", "今天"),
                createTagSelectBean("3", "近两日"),
                createTagSelectBean("4", "近三日"),
                createTagSelectBean("5", "近四日"),
                createTagSelectBean("6", "近五日"),
                createTagSelectBean("7", "近六日")
            )
        }

        /**
         * Every entry shares the same colors, transparent drawables, sizes and a margin of 15 and
         * 5 dp converted to pixels; only id, title and the selected flag vary.
         */
        private fun createTagSelectBean(id: String, title: String, isSelect: Boolean = false): ItemSingleSelectBean {
            return ItemSingleSelectBean(
                id, title, null, null,
                null, R.color.color_999999, R.color.main,
                0, R.drawable.transparent, R.drawable.transparent, 0,
                12f, 12f, 0f,
                margin = ItemSingleSelectBean.ViewMarginPadding(15.dp2px(), 5.dp2px()),
                isSelect = isSelect
            )
        }
    }
}

/*
 * Supplies a list widget with one AssetView per asset, pairing each asset with its saved user
 * content and its finished state, both looked up by asset id. Callers must assign userContents and
 * finishedIds before the first getView, since reading a lateinit property before assignment
 * throws. Clicks reported by each view are forwarded to onAssetClicked when it is set.
 */
package com.synotia.lemon.course

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.Content
import com.synotia.lemon.persistence.UserContent
import com.synotia.lemon.view.AssetView

open class AssetsAdapter(
    private val context: Context,
    private val clientConfig: ClientConfig
) : BaseAdapter() {

    var assetList: List<Asset>? = null
    lateinit var userContents: Map<Int, UserContent>
    lateinit var finishedIds: Set<Int>

    var onAssetClicked: ((content: Content) -> Unit)? = null

    /**
     * A null assetList counts as empty, so the widget shows no rows.
     */
    override fun getCount() = assetList?.size ?: 0

    override fun getItem(position: Int) = assetList?.get(position)

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // convertView is never reused; every call creates a new AssetView.
        return getViewContents(position)
    }

    private fun getViewContents(position: Int): View {
        // Throws if assetList was cleared to null while the widget still asks for a position.
        val item = assetList?.get(position) ?: throw IllegalStateException("Asset must not be null!")
        // Null when the user has no saved content for this asset id.
        val savedContent = userContents[item.id]
        val modulFinished = finishedIds.contains(item.id)

        val assetView = AssetView(context, clientConfig)
        assetView.init(item, modulFinished, savedContent) { content ->
            onAssetClicked?.invoke(content)
        }
        return assetView
    }
}

/*
 * Shows seminar materials as rows with an icon and "title1 | title2" text, and passes a tap on a
 * row to MaterialManager.openMaterial with the dialog root given at construction. If items is
 * null, the list shows no rows.
 */
package com.synotia.lemon.seminar.material

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R
import com.synotia.lemon.network.model.ContentType
import com.synotia.lemon.persistence.SeminarMaterial
import com.synotia.lemon.view.iconResourceByContentType

class SeminarMaterialAdapter (
	private val context: Context,
	private val materialManager: MaterialManager,
	private val dialogRoot: ViewGroup
) : RecyclerView.Adapter<SeminarMaterialVH>() {

	/**
	 * There is no custom setter, so replacing the list does not refresh the view and the caller
	 * has to notify the adapter.
	 */
	var items: List<SeminarMaterial>? = null

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeminarMaterialVH {
		val view = LayoutInflater.from(context).inflate(R.layout.item_seminar_material, parent, false)
		return SeminarMaterialVH(view)
	}

	override fun getItemCount(): Int = items?.size ?: 0

	override fun onBindViewHolder(holder: SeminarMaterialVH, position: Int) {
		val material = items?.get(position) ?: return
		val materialText = "${material.title1} | ${material.title2}"
		holder.itemView.findViewById<ImageView>(R.id.seminar_material_icon).setImageResource(
			when {
				// Icons follow the same priority as openMaterial: a course id wins over a content
				// id. Only material with neither falls back to the icon for its content type.
				material.courseId != null -> R.drawable.seminar_icon_course
				material.contentId != null -> R.drawable.seminar_icon_content
				else -> iconResourceByContentType(ContentType.fromInt(material.contentType))
			}
		)
		holder.itemView.findViewById<TextView>(R.id.seminar_material_text).text = materialText
		holder.itemView.setOnClickListener { materialManager.openMaterial(material, dialogRoot) }
	}
}

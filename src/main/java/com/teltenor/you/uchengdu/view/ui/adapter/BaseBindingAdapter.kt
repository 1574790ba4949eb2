package com.teltenor.you.uchengdu.view.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import java.lang.reflect.ParameterizedType

/**
 * ListView 适配器：每行由 layoutRes 生成，交给 B（该布局的 binding 类）绑定数据。
 * B is read from the subclass's generic arguments and created with its static bind(View), so the
 * adapter must be subclassed with concrete type arguments, as an object expression is.
 */
abstract class BaseBindingAdapter<T, B>(private val context: Context, list: MutableList<T>, private val layoutRes: Int) : BaseAdapter() {

    /**
     * Assigning a new list redraws the rows.
     */
    var list: MutableList<T> = list
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    abstract fun bindObj(binding: B, item: T)

    override fun getCount(): Int = list.size

    override fun getItem(position: Int): T = list[position]

    /**
     * Ids are positions, so an id follows the row position, not the item.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    @Suppress("UNCHECKED_CAST")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(layoutRes, parent, false).also {
            // The binding is made once per inflated row and kept in the tag; recycled rows reuse
            // it.
            it.tag = createBinding(it)
        }
        bindObj(view.tag as B, list[position])
        return view
    }

    @Suppress("UNCHECKED_CAST")
    private fun createBinding(view: View): B {
        // Index 1 is B. Only the direct superclass is read, so a further subclass without its own
        // type arguments fails this cast.
        val bindingClass = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[1] as Class<B>
        // bind is static, so invoke gets null as its receiver.
        return bindingClass.getMethod("bind", View::class.java).invoke(null, view) as B
    }
}

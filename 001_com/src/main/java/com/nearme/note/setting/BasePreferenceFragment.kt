package com.nearme.note.setting

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.garberex.appcompat.toolbar.COUIToolbar
import com.ixlalor.note.R
import com.nearme.note.presenter.BasePresenterImpl
import com.nearme.note.presenter.BaseView
import java.lang.reflect.ParameterizedType

/**
 * A settings page with a presenter: the page's preferences come from [getLayoutResource], its presenter
 * (the second type argument, built with its no-argument constructor) is bound to the page from onCreate to
 * onDestroy, and the tool bar's navigation button closes the host activity.
 */
abstract class BasePreferenceFragment<V : BaseView, P : BasePresenterImpl<V>> : AutoIndentPreferenceFragment() {
    protected lateinit var mActivity: Activity
    protected lateinit var mView: View
    protected lateinit var mPresenter: P

    /** The preference XML of the page. */
    abstract fun getLayoutResource(): Int

    abstract fun initView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = requireActivity()
        mPresenter = createPresenter()
        @Suppress("UNCHECKED_CAST")
        mPresenter.attachView(this as V)
    }

    @Suppress("UNCHECKED_CAST")
    private fun createPresenter(): P {
        val type = javaClass.genericSuperclass as ParameterizedType
        return (type.actualTypeArguments[1] as Class<P>).getDeclaredConstructor().newInstance()
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(getLayoutResource(), rootKey)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mView = view
        initActionBar()
    }

    open fun initActionBar() {
        val toolbar = mView.findViewById<COUIToolbar>(R.id.toolbar) ?: return
        (mActivity as? AppCompatActivity)?.let {
            it.setSupportActionBar(toolbar)
            it.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
        toolbar.setNavigationOnClickListener { mActivity.finish() }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}

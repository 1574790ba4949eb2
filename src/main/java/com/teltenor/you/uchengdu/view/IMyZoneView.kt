/*
 * Personal zone view that switches between logged-in and logged-out layouts.
 */
package com.teltenor.you.uchengdu.view

/**
 * <pre>
 * 个人注册等显示接口
 * </pre>
 */
interface IMyZoneView : ILoadDataView {
   fun showLoginStatusView()
   fun showNoLoginView()
}

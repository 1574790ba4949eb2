/*
 * Stand-in for rxlifecycle2's RxFragment (com.trello.rxlifecycle2; the served 2.2.2 extends the
 * support-library Fragment): the app only uses it as the superclass of its AndroidX fragments.
 */
package com.trello.rxlifecycle2.components.support;

import androidx.fragment.app.Fragment;

/**
 * Has none of the library's bindToLifecycle methods.
 */
public class RxFragment extends Fragment {
}

package com.teltenor.you.uchengdu.push;

import org.android.agoo.mezu.MeizuPushReceiver;

/**
 * Subclasses MeizuPushReceiver and adds nothing, so it behaves exactly like its parent.
 */
public class MeizuTestReceiver extends MeizuPushReceiver {
}

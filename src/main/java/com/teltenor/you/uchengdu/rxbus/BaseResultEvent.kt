package com.teltenor.you.uchengdu.rxbus

/**
 * Describe :事件总线接口BaseResultEvent
 */

interface BaseResultEvent

package com.teltenor.you.uchengdu.utils;

import androidx.core.content.FileProvider;

/**
 * Description : 文件获取提供器
 */
public class BuglyFileProvider extends FileProvider {

}

package com.teltenor.you.uchengdu.presenter;

/**
 * Declares an empty public class with no fields or methods.
 */
public class TokenManager {
}

package com.example.zxjt108.info;

/**
 * Gson maps {"ResultMessage":{"resultCode","messageInfo"}}, as ResultMessageInfo.
 */
public class BindCardResult extends ResultMessageInfo {
}

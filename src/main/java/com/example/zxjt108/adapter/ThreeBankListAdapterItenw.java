/*
 * Adds no behaviour to ThreeBankListAdapter: its constructor only forwards the context and bank
 * list, so rows come out exactly as the parent builds them.
 */
package com.example.zxjt108.adapter;

import android.content.Context;

import com.example.zxjt108.info.GetBankCardInfo.UIPBankItem;

import java.util.ArrayList;

/** 两步式签约银行表格: rows as ThreeBankListAdapter. */
public class ThreeBankListAdapterItenw extends ThreeBankListAdapter {
	public ThreeBankListAdapterItenw(Context content, ArrayList<UIPBankItem> list) {
		super(content, list);
	}
}

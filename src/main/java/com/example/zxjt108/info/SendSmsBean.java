package com.example.zxjt108.info;

/**
 * Gson maps {"ResultMessage":{"resultCode","messageInfo","Cookie"}}, as ClientLoginBeanLZ; Cookie is the session value later sent back in the Cookie header.
 */
public class SendSmsBean extends ClientLoginBeanLZ {

	public ResultMessageBaen getSendSmsBean() {
		return getResultMessageBaen();
	}
}

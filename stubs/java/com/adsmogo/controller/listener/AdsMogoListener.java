/*
 * Stand-in for the AdsMogo ad SDK's listener, which no registry serves: only the callbacks that
 * BannerAdsMogo implements.
 */
package com.adsmogo.controller.listener;

import android.view.ViewGroup;

public interface AdsMogoListener {
	void onRequestAd(String adName);
	void onReceiveAd(ViewGroup adView, String adName);
	void onFailedReceiveAd();
	void onClickAd(String adName);
	void onCloseAd();
	void onCloseMogoDialog();
	void onRealClickAd();
}

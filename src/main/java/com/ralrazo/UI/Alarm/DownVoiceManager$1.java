package com.ralrazo.UI.Alarm;

import android.graphics.Bitmap;

public class DownVoiceManager$1 extends Thread {
	public DownVoiceManager manager;
	
	@Override
	public void run() {
		while (!Thread.interrupted()) {
			DownVoiceManager.LoadingTag tag;
			synchronized (DownVoiceManager.getLoadingQueue(manager)) {
				tag = (DownVoiceManager.LoadingTag)DownVoiceManager.getLoadingQueue(manager).peek();
				if (tag == null) {
					return;
				}
			}

			Bitmap bitmap = manager.downloadImage(tag);
			if (bitmap != null) {
				manager.cacheBitmap(tag.url, bitmap);
			}

			synchronized (DownVoiceManager.getLoadingQueue(manager)) {
				DownVoiceManager.getLoadingQueue(manager).poll();
			}

			try {
				for (DownVoiceManager.OnImageLoadListener listener : tag.listeners) {
					if (listener != null) {
						listener.onImageLoaded(bitmap, tag.url);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			tag.listeners.clear();
		}
	}
}

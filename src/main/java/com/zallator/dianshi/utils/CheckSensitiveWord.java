/*
 * Tells whether a text contains any word from a bundled asset list. The list is loaded on first
 * use and kept in a static field that every caller shares.
 */
package com.zallator.dianshi.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Checks posts and replies against the word list in assets/sensitive_words.txt (one word a line),
 * read once.
 */
public class CheckSensitiveWord {
	private static List<String> sWords;

	/**
	 * This is a case-sensitive substring match, and the first listed word found anywhere wins:
	 * with the list ["ab"], the text "cab" matches.
	 */
	public static boolean hasSensitiveWord(Context context, String text) {
		for (String word : getWords(context)) {
			if (text.contains(word)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Synchronized so two first callers cannot both read the asset. The list is stored even after
	 * a failed read, keeping whatever words came before the failure.
	 */
	private static synchronized List<String> getWords(Context context) {
		if (sWords == null) {
			List<String> words = new ArrayList<String>();
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new InputStreamReader(
						context.getAssets().open("sensitive_words.txt"), "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					if (line.trim().length() > 0) {
						words.add(line.trim());
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			sWords = words;
		}
		return sWords;
	}
}

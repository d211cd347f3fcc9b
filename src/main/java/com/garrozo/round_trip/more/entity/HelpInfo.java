/*
 * Holds one help entry, a question and its answer, set once in the constructor.
 */
package com.garrozo.round_trip.more.entity;

/**
 * 帮助中心的问题和回答
 */
public class HelpInfo {
	String question;
	String answer;

	public String getQuestion() {
		return question;
	}
	public String getAnswer() {
		return answer;
	}
	public HelpInfo(String question, String answer) {
		this.question = question;
		this.answer = answer;
	}
}

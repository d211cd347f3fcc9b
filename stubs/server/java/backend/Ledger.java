// Part of the replacement backend (stubs/): one coin ledger for all customers. Every entry has
// its revenue type (1-3 system gifts A/B/C, 4-6 referral earnings A/B/C, 7 ads, 8 grab praise,
// and the types the wallet gives activity gifts and withdrawals) and its time.
package backend;

import java.util.ArrayList;
import java.util.List;

public class Ledger {
	public static class Entry {
		public int customerId;
		public int revenueType;
		public double money;
		public long time = System.currentTimeMillis();
		/** what the entry is for, e.g. the ad, the activity or the gift */
		public String subject;
		/** the customer whose action earned it (an ad's viewer is the customer itself), 0 when none */
		public int fromCustomerId;
	}

	public final List<Entry> entries = new ArrayList<Entry>();

	public Entry add(int customerId, int revenueType, double money, String subject, int fromCustomerId) {
		Entry e = new Entry();
		e.customerId = customerId;
		e.revenueType = revenueType;
		e.money = money;
		e.subject = subject;
		e.fromCustomerId = fromCustomerId;
		entries.add(e);
		return e;
	}

	public double balance(int customerId) {
		double sum = 0;
		for (Entry e : entries) {
			if (e.customerId == customerId) {
				sum += e.money;
			}
		}
		return sum;
	}
}

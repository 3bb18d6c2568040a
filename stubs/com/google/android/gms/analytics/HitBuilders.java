// Small replacement for Google Analytics' hit builders: each collects what is set on it into the hit's
// Measurement Protocol parameters.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders
{
	static class HitBuilder<T extends HitBuilder<T>>
	{
		private final Map<String, String> params = new HashMap<String, String>();

		HitBuilder(String hitType)
		{
			params.put("&t", hitType);
		}

		@SuppressWarnings("unchecked")
		T set(String name, Object value)
		{
			// A null value is stored here as the text "null", where the library's builder keeps
			// the null it is given. This set is also package-private, unlike the library's public
			// set(String, String).
			params.put(name, String.valueOf(value));
			return (T) this;
		}

		public Map<String, String> build()
		{
			return new HashMap<String, String>(params);
		}
	}

	public static class AppViewBuilder extends HitBuilder<AppViewBuilder>
	{
		public AppViewBuilder() { super("screenview"); }
	}

	public static class EventBuilder extends HitBuilder<EventBuilder>
	{
		public EventBuilder() { super("event"); }
		public EventBuilder setCategory(String category) { return set("&ec", category); }
		public EventBuilder setAction(String action) { return set("&ea", action); }
		public EventBuilder setLabel(String label) { return set("&el", label); }
		public EventBuilder setValue(long value) { return set("&ev", value); }
	}

	public static class TransactionBuilder extends HitBuilder<TransactionBuilder>
	{
		public TransactionBuilder() { super("transaction"); }
		public TransactionBuilder setTransactionId(String id) { return set("&ti", id); }
		public TransactionBuilder setAffiliation(String affiliation) { return set("&ta", affiliation); }
		public TransactionBuilder setRevenue(double revenue) { return set("&tr", revenue); }
		public TransactionBuilder setTax(double tax) { return set("&tt", tax); }
		public TransactionBuilder setShipping(double shipping) { return set("&ts", shipping); }
		public TransactionBuilder setCurrencyCode(String code) { return set("&cu", code); }
	}

	public static class ItemBuilder extends HitBuilder<ItemBuilder>
	{
		public ItemBuilder() { super("item"); }
		public ItemBuilder setTransactionId(String id) { return set("&ti", id); }
		public ItemBuilder setName(String name) { return set("&in", name); }
		public ItemBuilder setSku(String sku) { return set("&ic", sku); }
		public ItemBuilder setPrice(double price) { return set("&ip", price); }
		public ItemBuilder setQuantity(long quantity) { return set("&iq", quantity); }
		public ItemBuilder setCategory(String category) { return set("&iv", category); }
		public ItemBuilder setCurrencyCode(String code) { return set("&cu", code); }
	}

	public static class TimingBuilder extends HitBuilder<TimingBuilder>
	{
		public TimingBuilder() { super("timing"); }
		public TimingBuilder setCategory(String category) { return set("&utc", category); }
		public TimingBuilder setValue(long value) { return set("&utt", value); }
		public TimingBuilder setVariable(String variable) { return set("&utv", variable); }
		public TimingBuilder setLabel(String label) { return set("&utl", label); }
	}
}

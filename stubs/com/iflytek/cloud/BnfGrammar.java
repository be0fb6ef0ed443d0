// Part of the iFlytek MSC stand-in: a BNF grammar as SpeechRecognizer.buildGrammar("bnf", …) gets it
// ("!grammar name;", "!slot <x>;", "!start <x>;", "<rule>:a|b<x>[<y>]…;"), and the matching of a heard sentence
// against it. A sentence matches when the start rule covers all of it; the first match found (alternatives left to
// right, an optional part tried present first) gives each slot the words it spans.
package com.iflytek.cloud;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class BnfGrammar {

	/** A rule reference, a literal, or a group of alternatives that may be optional. */
	private static final class Item {
		String ref;
		String literal;
		List<List<Item>> group;
		boolean optional;
	}

	/** How far a partial match got, and the words it found: {slot or null, word}. */
	private static final class Path {
		final int end;
		final List<String[]> words;

		Path(int end, List<String[]> words) {
			this.end = end;
			this.words = words;
		}

		Path then(int to, List<String[]> more) {
			List<String[]> w = new ArrayList<String[]>(words);
			w.addAll(more);
			return new Path(to, w);
		}
	}

	final String name;
	private final String start;
	private final Set<String> slots = new HashSet<String>();
	private final Map<String, List<List<Item>>> rules = new HashMap<String, List<List<Item>>>();

	private String text;
	private int at;

	BnfGrammar(String bnf) {
		String grammar = null;
		String first = null;
		for (String statement : bnf.split(";")) {
			String st = statement.trim();
			if (st.isEmpty() || st.startsWith("#")) {
				continue;
			}
			if (st.startsWith("!grammar")) {
				grammar = st.substring(8).trim();
			} else if (st.startsWith("!slot")) {
				slots.add(st.substring(5).trim());
			} else if (st.startsWith("!start")) {
				first = st.substring(6).trim();
			} else {
				int colon = st.indexOf(':');
				if (!st.startsWith("<") || colon < 0 || st.charAt(colon - 1) != '>') {
					throw new IllegalArgumentException("not a rule: " + st);
				}
				text = st.substring(colon + 1);
				at = 0;
				rules.put(st.substring(0, colon).trim(), alternatives((char) 0));
			}
		}
		if (grammar == null || first == null || !rules.containsKey(first)) {
			throw new IllegalArgumentException("no !grammar, or no rule for !start");
		}
		this.name = grammar;
		this.start = first;
	}

	private List<List<Item>> alternatives(char close) {
		List<List<Item>> alts = new ArrayList<List<Item>>();
		List<Item> seq = new ArrayList<Item>();
		alts.add(seq);
		StringBuilder lit = new StringBuilder();
		while (at < text.length()) {
			char c = text.charAt(at++);
			if (c == close) {
				literal(seq, lit);
				return alts;
			}
			if (c == '|' || c == '<' || c == '[' || c == '(') {
				literal(seq, lit);
			}
			if (c == '|') {
				seq = new ArrayList<Item>();
				alts.add(seq);
			} else if (c == '<') {
				int end = text.indexOf('>', at);
				if (end < 0) {
					throw new IllegalArgumentException("unclosed <" + text.substring(at));
				}
				Item item = new Item();
				item.ref = "<" + text.substring(at, end) + ">";
				seq.add(item);
				at = end + 1;
			} else if (c == '[' || c == '(') {
				Item item = new Item();
				item.optional = c == '[';
				item.group = alternatives(c == '[' ? ']' : ')');
				seq.add(item);
			} else if (c == ']' || c == ')') {
				throw new IllegalArgumentException("unbalanced " + c);
			} else if (!Character.isWhitespace(c)) {
				lit.append(c);
			}
		}
		if (close != 0) {
			throw new IllegalArgumentException("missing " + close);
		}
		literal(seq, lit);
		return alts;
	}

	private static void literal(List<Item> seq, StringBuilder lit) {
		if (lit.length() > 0) {
			Item item = new Item();
			item.literal = lit.toString();
			seq.add(item);
			lit.setLength(0);
		}
	}

	boolean hasSlot(String slot) {
		return slots.contains(slot) && rules.containsKey(slot);
	}

	/** A lexicon update: the slot's words become the given ones ("a|b|c" or one a line). */
	synchronized void setWords(String slot, String words) {
		List<List<Item>> alts = new ArrayList<List<Item>>();
		for (String w : words.split("[|\\n]")) {
			List<Item> seq = new ArrayList<Item>();
			literal(seq, new StringBuilder(w.replaceAll("\\s", "")));
			alts.add(seq);
		}
		rules.put(slot, alts);
	}

	/** The words of the first match covering the whole sentence ({slot or null, word} each), or null. */
	synchronized List<String[]> match(String sentence) {
		List<Path> paths = match(rules.get(start), sentence,
				new Path(0, Collections.<String[]>emptyList()), false, 0);
		for (Path p : paths) {
			if (p.end == sentence.length()) {
				return p.words;
			}
		}
		return null;
	}

	private List<Path> match(List<List<Item>> alts, String s, Path from, boolean inSlot, int depth) {
		List<Path> out = new ArrayList<Path>();
		if (alts == null || depth > 50) {
			return out;
		}
		for (List<Item> seq : alts) {
			List<Path> paths = Collections.singletonList(from);
			for (Item item : seq) {
				List<Path> next = new ArrayList<Path>();
				for (Path p : paths) {
					next.addAll(match(item, s, p, inSlot, depth));
				}
				paths = next;
			}
			out.addAll(paths);
		}
		return out;
	}

	private List<Path> match(Item item, String s, Path p, boolean inSlot, int depth) {
		List<Path> out = new ArrayList<Path>();
		if (item.literal != null) {
			if (s.startsWith(item.literal, p.end)) {
				List<String[]> w = inSlot ? Collections.<String[]>emptyList()
						: Collections.singletonList(new String[] { null, item.literal });
				out.add(p.then(p.end + item.literal.length(), w));
			}
		} else if (item.ref != null) {
			boolean slot = !inSlot && slots.contains(item.ref);
			Path here = new Path(p.end, Collections.<String[]>emptyList());
			for (Path q : match(rules.get(item.ref), s, here, inSlot || slot, depth + 1)) {
				out.add(p.then(q.end, slot ? Collections.singletonList(new String[] { item.ref,
						s.substring(p.end, q.end) }) : q.words));
			}
		} else {
			Path here = new Path(p.end, Collections.<String[]>emptyList());
			for (Path q : match(item.group, s, here, inSlot, depth + 1)) {
				out.add(p.then(q.end, q.words));
			}
			if (item.optional) {
				out.add(p);
			}
		}
		return out;
	}
}

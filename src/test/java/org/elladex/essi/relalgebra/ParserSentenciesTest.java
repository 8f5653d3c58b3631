/*
 * Unit tests for the static text helpers of ParserSentencies and for ParserException, which need
 * no database. Most cases pass a raw SQL text, with the dialect fixed to "pg", and compare the
 * pieces or flags returned. Error cases check only the numeric code carried by the thrown
 * ParserException. The tests share no state, so they can run in any order.
 */
package org.elladex.essi.relalgebra;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Properties;

import org.junit.jupiter.api.Test;

class ParserSentenciesTest {

	/**
	 * Fixes the dialect argument so each case gives only the input text.
	 */
	private static String[] split2(String text) throws ParserException {
		return ParserSentencies.splitSentencies2(text, "pg");
	}

	/**
	 * Fails if the call throws nothing, or throws a ParserException whose code differs from the
	 * expected one.
	 */
	private static void assertCodi(int codi, org.junit.jupiter.api.function.Executable call) {
		assertEquals(codi, assertThrows(ParserException.class, call).getCodi());
	}

	@Test
	void splitSentencies2SplitsStatementsAndKeepsBlocksAndHints() throws ParserException {
		// A semicolon inside a quoted literal or a block comment does not split. The plain block
		// comment is dropped, and the trailing semicolon yields no empty piece.
		assertArrayEquals(new String[] { "select 'a;b' from t", "select 2" },
				split2("select 'a;b' from t; /* c; */ select 2;"));
		// A begin...end block stays one piece with its inner semicolons and its final one, and
		// "end if;" does not close it.
		assertArrayEquals(new String[] { "begin x := 1; if a then b; end if; end;", "select 1" },
				split2("begin x := 1; if a then b; end if; end; select 1"));
		// A declare section is joined to the begin block that follows it.
		assertArrayEquals(new String[] { "declare v int; begin v := 1; end;", "select 1" },
				split2("declare v int; begin v := 1; end; select 1"));
		// Here BEGIN opens no block, so this input splits like ordinary statements.
		assertArrayEquals(new String[] { "BEGIN WORK", "select 1", "commit" }, split2("BEGIN WORK; select 1; commit;"));
		// Unlike plain block comments, hint comments of both forms are kept in the text.
		assertArrayEquals(new String[] { "select /*+ full(t) */ a from t", "select /*< op=1 >*/ b from u" },
				split2("select /*+ full(t) */ a from t; select /*< op=1 >*/ b from u"));
		// An HTML-style comment becomes its own piece, with its inner semicolon left alone.
		assertArrayEquals(new String[] { "select 1", "<!-- a; b -->" }, split2("select 1; <!-- a; b -->"));
	}

	@Test
	void splitSentencies2DropsLineCommentsAndReadsKeywordsAsWholeWords() throws ParserException {
		// The line comment is removed up to the newline, which is kept. Its apostrophe neither
		// opens a literal nor lets its semicolon split.
		assertArrayEquals(new String[] { "select a \nfrom t", "select 2" }, split2("select a -- it's a; test\nfrom t; select 2"));
		// Words that only contain begin, end or declare (weekend, begin_date, declared) do not
		// start blocks.
		assertArrayEquals(new String[] { "select * from weekend", "select begin_date, declared from t", "select 2" },
				split2("select * from weekend; select begin_date, declared from t; select 2"));
		// A lone trailing begin with no end is returned as a plain piece, not an error.
		assertArrayEquals(new String[] { "commit", "begin" }, split2("commit; begin"));
		assertArrayEquals(new String[] { "declare begin_date date; begin null; end;", "select 2" },
				split2("declare begin_date date; begin null; end; select 2"));
	}

	@Test
	void splitSentencies2ReportsErrors() {
		assertCodi(ParserException.ERROR_LITERAL, () -> split2("select 'abc"));
		assertCodi(ParserException.ERROR_COMENTARIS_FI, () -> split2("select /* abc"));
		assertCodi(ParserException.ERROR_COMENTARIS_FI, () -> split2("select 1; <!-- abc"));
		assertCodi(ParserException.ERROR_COMENTARIS_INI, () -> split2("select abc */ from t"));
		assertCodi(ParserException.ERROR_END_SENSE_BEGIN, () -> split2("select 1; end;"));
		assertCodi(ParserException.DECLARE_SENSE_BEGIN, () -> split2("declare v int; select 1;"));
	}

	@Test
	void conteMotSearchesOutsideLiteralsAndComments() throws ParserException {
		assertTrue(ParserSentencies.conteMot("SELECT a FROM t ORDER BY a", "order", "pg"));
		// The result is true if any listed word is found, here the padded " WHERE ".
		assertTrue(ParserSentencies.conteMots("select a from t where b = 1", new String[] { "join", " WHERE " }, "pg"));
		// The match is 'x' inside a string literal, so it does not count.
		assertFalse(ParserSentencies.conteMot("select a from t where b = 'x'", "x", "pg"));
		assertFalse(ParserSentencies.conteMot("select a from t --x", "x", "pg"));
		assertFalse(ParserSentencies.conteMot("select a from t /* order */", "order", "pg"));
		assertFalse(ParserSentencies.conteMot("select a from t <!-- join -->", "join", "pg"));
	}

	@Test
	void splitDropsEmptyPieces() throws ParserException {
		// Empty pieces, whether between adjacent separators or after the last one, are dropped.
		assertArrayEquals(new String[] { "a", "b", "c" }, ParserSentencies.split("a||b||||c||", "||"));
	}

	@Test
	void eliminarHintsRemovesHintsAndRejectsBadTags() throws ParserException {
		// Only the hint is cut, so its neighbouring spaces remain (double spaces), while the ends
		// are trimmed.
		assertEquals("select  a from  t", ParserSentencies.eliminarHints(" select /*< op=1 >*/ a from /*< x >*/ t "));
		// An opener without a closer and a closer before its opener both give the same code.
		assertCodi(ParserException.ERROR_ETIQUETES_HINT, () -> ParserSentencies.eliminarHints("select a /*< op=1 from t"));
		assertCodi(ParserException.ERROR_ETIQUETES_HINT, () -> ParserSentencies.eliminarHints("select a >*/ x /*< from t"));
	}

	@Test
	void parsejarPropertiesSolucioReadsPairs() throws ParserException {
		// Both sides are lowercased, spaces around "=" are optional, one line may hold several
		// pairs, and all lines merge into one Properties.
		Properties props = ParserSentencies.parsejarPropertiesSolucio(new String[] { "A = 1  B=  Two", "c =3" });
		assertEquals(3, props.size());
		assertEquals("1", props.getProperty("a"));
		assertEquals("two", props.getProperty("b"));
		assertEquals("3", props.getProperty("c"));
		assertCodi(ParserException.ERROR_SOLUCIO_BUIDA, () -> ParserSentencies.parsejarPropertiesSolucio(new String[0]));
	}

	@Test
	void eliminarEspaisEntersKeepsOtherWhitespace() {
		// Only spaces and newlines are removed, and the tab survives.
		assertEquals("abc\td", ParserSentencies.eliminarEspaisEnters(" a b\nc\td "));
	}

	@Test
	void parserExceptionMessagesAndHintRange() {
		assertEquals("There is an incomplete comment, there is missing a */",
				new ParserException(ParserException.ERROR_COMENTARIS_FI).getMessage());
		// A code with no known message falls back to this text.
		assertEquals("Unexpected error", new ParserException(99).getMessage());
		// esProblemaHints holds for these two codes and not for the two below.
		assertTrue(new ParserException(ParserException.ERROR_NO_OP).esProblemaHints());
		assertTrue(new ParserException(ParserException.ERROR_TIPUS_HINTS).esProblemaHints());
		assertFalse(new ParserException(ParserException.NO_CONTE_ORDER_BY).esProblemaHints());
		assertFalse(new ParserException(ParserException.ERROR_PLANTILLA_URL).esProblemaHints());
	}
}

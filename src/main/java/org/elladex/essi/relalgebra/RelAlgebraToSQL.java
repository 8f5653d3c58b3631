/*
 * Translates text that defines relational algebra symbols into one SQL query string. translate
 * splits the text into a map from symbol to definition with parseExpression, reads the catalog
 * tables and their columns through JDBC into a Properties schema, and then translates the last
 * defined symbol. In that schema, each name maps to its upper-cased column names joined by
 * newlines. recTranslate scans one definition character by character to find its operands, its
 * operation and the text inside brackets, parentheses or braces. It translates the operands
 * through the memoizing recTranslate2 and builds a SELECT DISTINCT ... ORDER BY query, with
 * operand queries nested in parentheses. Helper methods check that inner text and write the schema
 * of each derived symbol, which later operations read; every rule failure is an AlgebraException.
 */
package org.elladex.essi.relalgebra;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Stack;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Translates a set of relational algebra symbol definitions into one SQL query. The fields hold
 * the catalog tables and solved symbols of one translation: translate clears them first, so one
 * instance can translate several solutions.
 */
public class RelAlgebraToSQL {
	
	/**
	 * Symbols whose translation is under way. recTranslate pushes its key on entry, and every
	 * operation branch pops it as currentKey before it recurses. The popped value is therefore the
	 * key pushed by the same call, and it names the symbol whose schema that branch writes.
	 */
	Stack <String> crrKey =  new Stack <String>();
	/**
	 * Upper-cased catalog table names, filled by translate with one add per column row, so a name
	 * can appear more than once. recTranslate only asks whether it contains a key, and returns a
	 * catalog table as its own translation.
	 */
	Vector <String> table = new Vector <String>();
	/**
	 * Maps each symbol to its finished SQL, in insertion order. translate seeds it with every
	 * catalog table mapped to its own name, so recTranslate2 returns table names without calling
	 * recTranslate.
	 */
	LinkedHashMap <String,String> solvedKeys = new LinkedHashMap<String,String> ();
			
	/**
	 * Each line must read "symbol = definition". The result maps the upper-cased one-letter symbol
	 * to its space-trimmed definition and keeps the input order, which translate relies on to pick
	 * the last symbol. For example, "b = A(x = 1)" gives key "B" with value "A(x = 1)". The key
	 * ends at the first '=', so later '=' signs stay in the value.
	 */
	public LinkedHashMap <String,String> parseExpression (String input) throws AlgebraException{
		
		LinkedHashMap <String,String> exprArray = new LinkedHashMap <String,String> ();
		String key = "";
		String value = "";
		
		// Only '\n' separates lines. String.split drops trailing empty strings, so a final newline
		// does not produce an empty line, but a blank line between definitions raises
		// ERROR_EMPTY_LINE.
		String[] lines = input.split("\n");
		
		for (String oneLine : lines) {
			key = ""; value = "";
			
			oneLine = this.deleteLeadingAndEndingSpaces (oneLine);
			
			if (oneLine.length() == 0) {
				throw new AlgebraException (AlgebraException.ERROR_EMPTY_LINE);
			}
			
			// This loop body runs once per line: the key loop stops at the first '=', and the
			// value loop then consumes the rest of the line, which leaves i past the end.
			for (int i = 0; i <= oneLine.length()-1; i++) {

				while (oneLine.charAt(i) != '=' && i < oneLine.length()) {
					key = key + oneLine.charAt(i);
					i++;
					if (i > oneLine.length()-1) break;
				}
				
				/* Handling possible errors */
				
				/* Illegal syntax (ALG01) */
				if (key.length() == oneLine.length()) {
					throw new AlgebraException (AlgebraException.ERROR_EQL_NOT_FOUND);
				}
					
				// Steps over the '=' so that it belongs to neither the key nor the value.
				i++;
				
				key = this.deleteLeadingAndEndingSpaces(key);
				
				if (key.equals("")) {
					throw new AlgebraException (AlgebraException.ERROR_MISSING_KEY);
				}
				
				/* Illegal symbol identifier (ALG34) */
				if ( (key.length() > 1) || (key.charAt(0) < 'A') || (key.charAt(0) > 'Z') && (key.charAt(0) < 'a') || (key.charAt(0) > 'z')) {
					throw new AlgebraException (AlgebraException.ERROR_WRONG_KEY, key);
				}
					
				// Everything after the first '=' up to the end of the line becomes the value.
				while (i <= oneLine.length()-1) {
					value = value + oneLine.charAt(i);
					i++;
					if (i > oneLine.length()-1) break;
				}
				
				value = this.deleteLeadingAndEndingSpaces(value);
				
				if (value.equals("")) {
					throw new AlgebraException (AlgebraException.ERROR_MISSING_VALUE);
				}

				/* Multiple defined symbol (ALG07) */
				if (exprArray.containsKey(key.toUpperCase()) == true) {
					throw new AlgebraException (AlgebraException.ERROR_DUPLICATE_KEY);
				} else {
					exprArray.put( key.toUpperCase() , value );
				}
			}
		}
			
		return exprArray;
	}
	
	/**
	 * Used for union, difference and intersection: both operands must have the same attribute
	 * names, compared as sorted upper-case arrays so that the declaration order is ignored. For
	 * example, "X\nY" and "Y\nX" pass, while "X" against "X\nY" raises ERROR_WRONG_ATTRS_NR. Both
	 * keys must already have schema entries; recTranslate writes them by translating the operands
	 * before this call.
	 */
	public void checkBinaryAttributes (String key, String key2, Properties schema, String operation) throws AlgebraException{
		String[] attrArray = schema.getProperty(key).toUpperCase().split("\n");
		String[] attrArray2 = schema.getProperty(key2).toUpperCase().split("\n");
		
		Arrays.sort(attrArray);
		Arrays.sort(attrArray2);
		
		/* Attributes of the both symbols differ in number (ALG32) */
		if (attrArray.length != attrArray2.length) {
			throw new AlgebraException (AlgebraException.ERROR_WRONG_ATTRS_NR, operation);
		}
			
		for (int i = 0; i < attrArray.length; i++) {
			/* Attributes of the both symbols differ in name (ALG33) */
			if (!attrArray[i].equals(attrArray2[i])) {
				throw new AlgebraException (AlgebraException.ERROR_DIFFERENT_ATTRS, operation);
			}	
		}
	}
	
	/**
	 * Counts each kind of delimiter outside single quotes and compares only the counts, not their
	 * order. The line passes when every kind balances, when square and curly brackets occur at
	 * most once, and when no two kinds are mixed. For example, "A(x=1 OR (y=2))" passes, while
	 * "A[x](y=1)" and "A[x][y]" fail. A quote left open throws instead of returning false.
	 */
	public boolean isCorrectBracketsAndParenthesis(String oneLine) throws AlgebraException{
		int countOpenedParenthesis = 0;
		int countClosedParenthesis = 0;
		int countOpenedBrackets = 0;
		int countOpenedCurBrackets = 0;
		int countClosedBrackets = 0;
		int countClosedCurBrackets = 0;
		boolean isQuotesOpened = false;
		
		for (int i = 0; i <= oneLine.length()-1; i++) {
			
			// A quote toggles the state before the checks below, so delimiters written inside
			// 'text' are never counted.
			if (oneLine.charAt(i) == '\'') isQuotesOpened = !isQuotesOpened;
			
			if (!isQuotesOpened) {
				
				if (oneLine.charAt(i) == '(') countOpenedParenthesis++;
				
				if (oneLine.charAt(i) == ')') countClosedParenthesis++;
				
				if (oneLine.charAt(i) == '[') countOpenedBrackets++;
				
				if (oneLine.charAt(i) == ']') countClosedBrackets++;
				
				if (oneLine.charAt(i) == '{') countOpenedCurBrackets++;
				
				if (oneLine.charAt(i) == '}') countClosedCurBrackets++;
			
			}
			
		}
		
		/* Quotes not closed (ALG27) */
		if (isQuotesOpened) 
			throw new AlgebraException (AlgebraException.ERROR_QUOTES_UNCLOSED);
		
		/* No equal number of opened and closed parentheses */
		if (countOpenedParenthesis != countClosedParenthesis) return false;
				
		/* No equal number of opened and closed brackets */
		if (countOpenedBrackets != countClosedBrackets) return false;
				
		/* No equal number of opened and closed curly brackets */
		if (countOpenedCurBrackets != countClosedCurBrackets) return false;
		
		// A definition carries at most one attribute list or one renaming list; only parentheses
		// may repeat or nest, as in conditions.
		if (countOpenedBrackets > 1 || countOpenedCurBrackets > 1) return false;

		// Mixing kinds, such as a selection condition together with a projection list, fails here.
		if ((countOpenedParenthesis != 0 && countOpenedBrackets != 0) || (countOpenedCurBrackets != 0 && countOpenedBrackets != 0) || (countOpenedCurBrackets != 0 && countOpenedParenthesis != 0)) return false;
		
		return true;
	}
	
	/**
	 * A case-insensitive membership test against the newline-separated schema of table. The column
	 * is not trimmed, so callers trim it first. The table must have a schema entry.
	 */
	public boolean isSchemaAttribute (String column, String table, Properties schema) {
		String[] attrArray = schema.getProperty(table).toUpperCase().split("\n");
		for (String oneAttr : attrArray) {
			if (oneAttr.equals(column.toUpperCase())) return true;
		}
		return false;
	}
	
	/**
	 * The rules are at most 30 characters, a first character that is not a digit, and only ASCII
	 * letters, digits and '_'. For example, "new_name2" passes and "2x" or "a-b" fail. The text
	 * must be non-empty because charAt(0) is read; the caller checks for an empty name before it
	 * calls this method.
	 */
	public boolean isCorrectRenamedAttribute (String attribute) {
		
		/* Too long renamed attribute name (ALG03) */
		if (attribute.length() > 30) return false;
		
		/* Firstly cannot start with a number */
		if (attribute.charAt(0) >= '0' && attribute.charAt(0) <= '9') return false;
		
		for (int i = 0; i <= attribute.length()-1; i++) {
			if ( !((attribute.charAt(i) >= 'A' && attribute.charAt(i) <= 'Z') || (attribute.charAt(i) >= '0' && attribute.charAt(i) <= '9') || (attribute.charAt(i) >= 'a' && attribute.charAt(i) <= 'z') || (attribute.charAt(i) == '_')) ) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Only the ' ' character is removed; tabs and other whitespace stay. An input made only of
	 * spaces becomes "".
	 */
	public String deleteLeadingAndEndingSpaces(String line){
		
		/* Delete leading and ending spaces */
		while ( line.length() > 0 && line.charAt(0) == ' ') line = line.substring(1);
		while ( line.length() > 0 && line.charAt(line.length()-1) == ' ') line = line.substring(0,line.length()-1);

		return line;
	}
	
	/**
	 * Trims the line, then collapses each run of spaces outside single quotes into one space. For
	 * example, "x  AND   y = 'a  b'" becomes "x AND y = 'a  b'". The line must hold at least one
	 * non-space character, since charAt(0) is read after trimming.
	 */
	public String deleteRepeatingSpaces(String line){
		
		String formattedLine = "";
		boolean isQuotesOpened = false;
		
		line = deleteLeadingAndEndingSpaces(line);
		
		// The first character is copied before the loop so that the loop can always look back at
		// position i-1.
		formattedLine = formattedLine + line.charAt(0);
		
		/* Delete repeating spaces inside the line */
		for (int i = 1; i <= line.length()-1; i++) {
			
			if (line.charAt(i) == '\'') isQuotesOpened = !isQuotesOpened;
			
			if ( (line.charAt(i) == ' ') && !isQuotesOpened) {
				// A space is kept only when the input character before it is not a space, so a run
				// leaves only its first space.
				if (line.charAt(i-1) != ' ') formattedLine = formattedLine + line.charAt(i);
			} else {
				formattedLine = formattedLine + line.charAt(i);
			}

		}
		
		return formattedLine;
	}
	
	/**
	 * Replaces the schema of key with the sorted union of both schemas. Entries are trimmed and
	 * upper-cased, blanks and duplicates are dropped, and every entry ends with '\n'. For example,
	 * "B\nA" merged with "C\nA" gives "A\nB\nC\n".
	 */
	public void mergeAtributtes(Properties schema, String key, String key2) {
		
		TreeSet<String> set = new TreeSet<String>();
		
		String[] attrArray1 = schema.getProperty(key).toUpperCase().split("\n");
		for (int i = 0; i < attrArray1.length; i++) {
			if ( attrArray1[i].trim().length() > 0) set.add(attrArray1[i].trim());
		}
		String[] attrArray2 = schema.getProperty(key2).toUpperCase().split("\n");
		for (int i = 0; i < attrArray2.length; i++) {
			if ( attrArray2[i].trim().length() > 0) set.add(attrArray2[i].trim());
		}
		
		
		// The TreeSet iterates in sorted order, so the stored schema is alphabetical whatever the
		// operand order was.
		StringBuilder res = new StringBuilder("");
		for (String s : set) {
			res.append(s).append('\n');
		}
		
		schema.put(key, res.toString());
	}
	
	/**
	 * Handles the comma list inside "A[...]". Each name must be in the schema of key, and repeats
	 * are rejected regardless of case. The list, sorted with case-sensitive String order, is
	 * stored upper-cased as the schema of currentKey and returned joined by ", " for use in both
	 * SELECT and ORDER BY. For example, "y, x" stores "X\nY" and returns "x, y".
	 */
	public String createProjectionAttributes(String attributes, String key, String currentKey, LinkedHashMap exprArray, Properties schema, String operation) throws AlgebraException{
		String oneAttr = "";
		String projAttr = "";
		Vector<String> attrsArray = new Vector <String>();
		String attrsOrdered = "";
		
		/* Leading comma (ALG05) */
		if (attributes.charAt(0) == ',') 
			throw new AlgebraException (AlgebraException.ERROR_COMMA_AT_START, operation);
			
		/* Ending comma (ALG04) */
		if (attributes.charAt(attributes.length()-1) == ',')
			 throw new AlgebraException (AlgebraException.ERROR_COMMA_AT_END, operation);
			
		// Space runs are collapsed only after the comma checks, so those checks see the raw ends
		// of the text.
		attributes = this.deleteRepeatingSpaces(attributes);
			
		// The inner loop gathers one name up to the next comma, and the outer loop's i++ then
		// steps over that comma.
		for (int i = 0; i <= attributes.length()-1; i++) {
			
			while ( attributes.charAt(i) != ',') {
				oneAttr = oneAttr + attributes.charAt(i);
				i++;
				if (i == attributes.length()) break;
			}
			
			oneAttr = this.deleteLeadingAndEndingSpaces(oneAttr);
			
			/* Attribute does not belong to symbol schema (ALG20) */
			if (isSchemaAttribute(oneAttr, key, schema) == false) {
				throw new AlgebraException (AlgebraException.ERROR_ATTR_NOT_EXIST, oneAttr, key);
			}
			
			attrsArray.add(oneAttr);
			
			oneAttr = "";
		}
		
		// Order the attributes in a vector only for the projection
		
		Collections.sort(attrsArray);
		// A case-insensitive set, so "x, X" is caught as a repeat even though the sort keeps both
		// forms.
		TreeSet<String> seenAttrs = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		
		for (int i = 0; i < attrsArray.size(); i++) {
			
			// A name already seen, in any letter case, is repeated
			if (!seenAttrs.add(attrsArray.elementAt(i)))
				throw new AlgebraException (AlgebraException.ERROR_REPEATING_ATTR, attrsArray.elementAt(i), operation);
			
			projAttr = projAttr + attrsArray.elementAt(i) + "\n";
			
			attrsOrdered = attrsOrdered + attrsArray.elementAt(i) + ", ";
 
		}
		
		// The list is never empty here, so there is always a final '\n' to drop.
		projAttr = projAttr.substring(0,projAttr.length()-1);
		
		// The schema of this symbol is the same as the symbol between brackets, i.e. second operand
		schema.put(currentKey, projAttr.toUpperCase());
		
		// Delete the last comma
		attrsOrdered = attrsOrdered.substring(0, attrsOrdered.length()-2);
		
		return attrsOrdered;
		
	}
	
	/**
	 * Validates a selection condition and returns it with its spacing normalized. The checks split
	 * the condition on AND and OR, as words of their own outside quotes. Each part
	 * must be "attribute op value", with the attribute taken from the schema of key and the value
	 * either all digits or a single quoted literal.
	 */
	public String createSelectionCondition(String condition, String key, Properties schema, String operation) throws AlgebraException{
		
		// Holds the text of the current part between AND or OR connectives during the first pass,
		// and each complete part during the second pass.
		String condPart = "";
		
		/* Pad the condition with spaces */
		condition = " " + condition + " ";
		
		// Condition parts in order; they are used only for checking, and the method returns the
		// whole normalized condition.
		List<String> part = new LinkedList<String>();
		
		boolean isWord = false;
		boolean isSpace = false;
		boolean isCond = false;
		boolean isMoreThanOneOperator = false;
		boolean isQuotesOpened = false;
		boolean isQuotes = false;
		
		// Trimming removes the padding again, so the returned condition has no outer spaces and
		// single spaces everywhere outside quotes.
		condition = this.deleteRepeatingSpaces (condition);
		
		for (int i = 0; i <= condition.length()-1; i++) {
	
			if (condition.charAt(i) == '\'') isQuotesOpened = !isQuotesOpened;
			
			// Matches AND in any letter case, outside quotes, when it is followed by a space or by
			// the end of the text.
			if ( i <= condition.length()-3 && (condition.charAt(i) == 'A' || condition.charAt(i) == 'a') && (condition.charAt(i+1) == 'N' || condition.charAt(i+1) == 'n') && 
					(condition.charAt(i+2) == 'D' || condition.charAt(i+2) == 'd') && (!isQuotesOpened)
					&& (i+3 == condition.length() || condition.charAt(i+3) == ' ')) {

				// AND at the very start means the part before it is missing.
				if (i-1 < 0) {
					throw new AlgebraException (AlgebraException.ERROR_MISSING_COND_PART, operation);
				}
				
				// AND at the very end, as in "x = 1 AND", leaves the part after it missing.
				if (i+3 == condition.length()) {
					throw new AlgebraException (AlgebraException.ERROR_MISSING_COND_PART, operation);
				}
				
				// AND starts a new part only when a space precedes it, so in "grand = 1" the
				// letters "and" stay inside the attribute name.
				if ( (condition.charAt(i-1) == ' ') && (condition.charAt(i+3) == ' ')) {					
					condPart = this.deleteLeadingAndEndingSpaces (condPart);
					
					// i moves to the space after the keyword; that space is then appended to the
					// new part and trimmed away later.
					part.add(condPart); condPart = ""; i = i+3;
				}	
			}
			
			// Matches OR with the same rules as AND, using a two-letter keyword. In "color = 1"
			// the letters "or" have no space before them, so they are not split off.
			if ( i <= condition.length()-2 && (condition.charAt(i) == 'O' || condition.charAt(i) == 'o') && (condition.charAt(i+1) == 'R' || condition.charAt(i+1) == 'r') && (!isQuotesOpened)
					&& (i+2 == condition.length() || condition.charAt(i+2) == ' ')) {
			
				if (i-1 < 0) {
					throw new AlgebraException (AlgebraException.ERROR_MISSING_COND_PART, operation);
				}

				if (i+2 == condition.length()) {
					throw new AlgebraException (AlgebraException.ERROR_MISSING_COND_PART, operation);
				}
												
				if ( (condition.charAt(i-1) == ' ') && (condition.charAt(i+2) == ' ')) {		
					condPart = this.deleteLeadingAndEndingSpaces (condPart);
					
					part.add(condPart); condPart = ""; i = i+2;
				}
			}		
							
			// Every character not consumed as a connective goes into the current part, including
			// the space that follows a connective.
			condPart = condPart + condition.charAt(i);
						
		}
		
		condPart = this.deleteLeadingAndEndingSpaces (condPart);
		
		// The text after the last connective forms the final part.
		if(!condPart.equals("")) part.add(condPart);
	
		String operand = "";
		Iterator <String> it = part.iterator();
		// The second pass checks each part as "attribute operator value". The quote state restarts
		// here because the first pass may have left it toggled.
		isQuotesOpened = false;

		while (it.hasNext()) {
			
			condPart = it.next();
			isQuotes = false;
			isMoreThanOneOperator = false;
			isCond = false;
			boolean isNumber = true;
			int quotesCount = 0;
			
			// Characters before the first operator build the attribute; characters after it build
			// the value, in the same operand variable, which is cleared in between.
			for (int i = 0; i < condPart.length();) {
				
				// A space after a word marks that word as finished; another word before the
				// operator, or after the value, then raises ERROR_MISSING_COND_PART at 462.
				if (condPart.charAt(i) == ' ' && isWord) isSpace = true;
				
				if (condPart.charAt(i) == '\'') {
					isQuotesOpened = !isQuotesOpened;
					isQuotes = true;	
					
					operand = operand + condPart.charAt(i);
					quotesCount++; 
				}
				
				// Parentheses are skipped in both operands, so grouped conditions such as "(x = 1)
				// OR (y = 2)" pass the checks.
				if ( condPart.charAt(i) == '(' || condPart.charAt(i) == ')') {
					i++;
					continue;
				} else if ( !isQuotesOpened && (condPart.charAt(i) == '>' || condPart.charAt(i) == '<' || condPart.charAt(i) == '=' || condPart.charAt(i) == '!')) {
					// The all-digits test restarts at the operator, so letters in the attribute do
					// not make the value count as non-numeric.
					isNumber = true;
					/* More than one operator in a condition part (ALG23) */
					if (isMoreThanOneOperator) {
						throw new AlgebraException (AlgebraException.ERROR_WRONG_OPERATOR_DEFINITION, operation);
					} else {
						isMoreThanOneOperator = true;
						isCond = true;		
						
						operand = this.deleteLeadingAndEndingSpaces(operand);
						
						/* Condition part with empty attribute (ALG09) */
						if (operand.equals("")) {
							throw new AlgebraException (AlgebraException.ERROR_MISSING_OPERAND, operation);
						}
						
						/* Quotes delimiting an attribute (ALG25) */
						if (isQuotes) {
							throw new AlgebraException (AlgebraException.ERROR_QUOTES_IN_FIRST_OPERAND, operation);
						}
						
						/* Check if the first operand of the comparison belongs to the actual symbol */
						if (isSchemaAttribute(operand, key, schema) == false) {	
							throw new AlgebraException (AlgebraException.ERROR_ATTR_NOT_EXIST, operand, key);
						}
						
						// Consumes the second character of ">=", "<=", "!=" or "<>". In "x == 1"
						// the second '=' is not consumed and raises
						// ERROR_WRONG_OPERATOR_DEFINITION as a second operator.
						if ( (i < condPart.length()-1) && ((!isQuotesOpened && condPart.charAt(i) != '=' && condPart.charAt(i+1) == '=') || (condPart.charAt(i) == '<' && condPart.charAt(i+1) == '>'))) i++;
													
						operand = "";
						isWord = false;
						isSpace = false;
						isQuotes = false;
	
	
					}	
					
				} else {
					
					// Any character other than a digit or a space, quotes and dots included, marks
					// the value as not a number, so "x = 1.5" fails at 504 unless the value is
					// quoted.
					if ((condPart.charAt(i) < '0' || condPart.charAt(i) > '9') && (condPart.charAt(i) != ' ')) isNumber = false;
					
					// Tracks words outside quotes. For example, in "x y = 1" the 'y' arrives after
					// a space that followed a word, and the part is rejected.
					if ( (condPart.charAt(i) != ' ') && !isQuotesOpened) {
						isWord = true;
						if (isSpace) {
							throw new AlgebraException (AlgebraException.ERROR_MISSING_COND_PART, operation);
						}
					}
					
					operand = operand + condPart.charAt(i);
					
				}
						
				i++;
				if (i == condPart.length()) break;		
				
			}
						
			// A part without any of the characters > < = ! has no comparison.
			if (!isCond) {
				/* No comparison operator (ALG22) */
				throw new AlgebraException (AlgebraException.ERROR_MISSING_OPERATOR, operation);
			}
			
			// From here, operand holds the value side of the comparison.
			operand = this.deleteLeadingAndEndingSpaces(operand);

			/* Condition part with empty attribute (ALG09) */
			if (operand.equals("")) {
				throw new AlgebraException (AlgebraException.ERROR_MISSING_OPERAND, operation);
			}
			
			/* Quotes in a condition operand (ALG26) */
			if (isQuotes) {
				
				// Each part may hold only one quoted literal.
				if (quotesCount > 2) {
					throw new AlgebraException (AlgebraException.ERROR_TOO_MANY_QUOTES_IN_SECOND_OPERAND, operation);
				}
				
				if (isQuotesOpened) {
					throw new AlgebraException(AlgebraException.ERROR_QUOTES_UNCLOSED);
				}
				
				// A quoted value must both start and end with a quote, so "x = a'b'" is rejected.
				if ( operand.charAt(0) != '\'' || operand.charAt(operand.length()-1) != '\''){
					throw new AlgebraException (AlgebraException.ERROR_QUOTES_MISPLACED_IN_SECOND_OPERAND, operation);
				}
			}
			
			/* Wrong syntax (ALG21) */
			if (!isQuotes && !isNumber) {
				throw new AlgebraException (AlgebraException.ERROR_MISSING_COND_PART, operation);
			}
									
			operand = "";
			isNumber = true;
			isWord = false;
			isSpace = false;
			
		}
	
		return condition;
	}
	
	/**
	 * Handles the comma list of "a op b" comparisons inside "A[...]B". Each a must be in the
	 * schema of key, each b in the schema of key2, and the two names must differ regardless of
	 * case. The comparisons are returned joined by " AND ", with spaces around the names removed.
	 * For example, "x = y, z < w" returns "x=y AND z<w".
	 */
	public String createAttributesInEquiThetaConditionJoins (String attributes, String key, String key2, Properties schema, String operation) throws AlgebraException{
		String oneAttr = "";
		String joinCond = "";
		String tempAttr = "";
		boolean isCond = false;
		boolean isMoreThanOneOperator = false;
		
		/* Leading comma (ALG05) */
		if (attributes.charAt(0) == ',') 
			throw new AlgebraException (AlgebraException.ERROR_COMMA_AT_START, operation);
			
		/* Ending comma (ALG04) */
		if (attributes.charAt(attributes.length()-1) == ',')
			 throw new AlgebraException (AlgebraException.ERROR_COMMA_AT_END, operation);
		
		for (int i = 0; i <= attributes.length()-1; i++) {
			
			isMoreThanOneOperator = false;
			isCond = false;
			
			// The same comma-splitting scan as the projection list: this loop gathers one
			// comparison, and the outer i++ steps over the comma.
			while ( attributes.charAt(i) != ',') {
				
				if (attributes.charAt(i) == '>' || attributes.charAt(i) == '<' || attributes.charAt(i) == '=' || attributes.charAt(i) == '!') {
					
					/* More than one operator in a condition part (ALG12) */
					if (isMoreThanOneOperator) {
						throw new AlgebraException (AlgebraException.ERROR_MORE_THAN_ONE_OPERATION);
					} else {
						
						isMoreThanOneOperator = true;
						isCond = true;
		
						oneAttr = this.deleteLeadingAndEndingSpaces(oneAttr);
						
						/* Condition part with empty attribute (ALG09) */
						if (oneAttr.equals("")) {
							throw new AlgebraException (AlgebraException.ERROR_MISSING_OPERAND, operation);
						}
						
						if (isSchemaAttribute(oneAttr, key, schema) == false) {
							/* Attribute does not belong to symbol schema (ALG20) */
							throw new AlgebraException (AlgebraException.ERROR_ATTR_NOT_EXIST, oneAttr, key);
						}
						
						// Keeps the left name so that it can be compared with the right name at
						// 606.
						tempAttr = oneAttr;
						oneAttr = oneAttr+attributes.charAt(i);
						
						// Two-character operators are copied whole, and i skips their second
						// character so that it is not taken as a second operator.
						if ( (i < attributes.length()-1) && ( (attributes.charAt(i) != '=' && attributes.charAt(i+1) == '=') || (attributes.charAt(i) == '<' && attributes.charAt(i+1) == '>')) ){
							oneAttr = oneAttr+attributes.charAt(i+1);
							i++;
						}
						
						// joinCond receives the left name and the operator now; the right name is
						// added at 610, once it is complete.
						joinCond = joinCond+oneAttr;
						
						oneAttr = "";
						
					}	
					
				} else {
						oneAttr = oneAttr + attributes.charAt(i);
				}		
				
				i++;
				
				if (i == attributes.length()) {
					break;	
				}
				
			}
			
			// An item without any of the characters > < = ! raises ERROR_MISSING_OPERATOR.
			if (isCond == false) {
				/* No comparison operator (ALG22) */
				throw new AlgebraException (AlgebraException.ERROR_MISSING_OPERATOR, operation);
			}
			
			oneAttr = this.deleteLeadingAndEndingSpaces(oneAttr);
			
			/* Condition part with empty attribute (ALG09) */
			if (oneAttr.equals("")) {
				throw new AlgebraException (AlgebraException.ERROR_MISSING_OPERAND, operation);
			}
			
			if (isSchemaAttribute(oneAttr, key2, schema) == false) {
				/* Attribute does not belong to symbol schema (ALG20) */
				throw new AlgebraException (AlgebraException.ERROR_ATTR_NOT_EXIST, oneAttr, key2);
			}
			
			/* In comparison the two attributes cannot be the same (ALG31)*/
			if (tempAttr.toUpperCase().equals(oneAttr.toUpperCase())) {
				throw new AlgebraException (AlgebraException.ERROR_SAME_ATTRS, operation);
			}
			
			joinCond = joinCond + oneAttr + " AND ";
			
			oneAttr = "";
			tempAttr = "";
		}	
		
		// Delete last " AND "
		joinCond = joinCond.substring(0, joinCond.length()-5);
		
		return joinCond;
	}
	
	/**
	 * Handles the comma list of "a*b" pairs inside "A[...]B". Each a must be in key's schema and
	 * each b in key2's. The method returns "KEY.a = KEY2.b" equalities joined by " AND ", for
	 * example "A.x = B.y". It also writes the schema of currentKey as key's attributes followed by
	 * key2's attributes other than the matched b names.
	 */
	public String createAttributesInNaturalJoinCondition (String attributes, String key, String key2, String currentKey, Properties schema, String operation) throws AlgebraException{
		String oneAttr = "";
		String equality = "";
		Vector <String> schemaAttrs1 = new Vector<String>();
		Vector <String> schemaAttrs2 = new Vector<String>();
		boolean isStar = false;
		boolean isMoreThanOneOperator = false;
		
		/* Leading comma (ALG05) */
		if (attributes.charAt(0) == ',') 
			throw new AlgebraException (AlgebraException.ERROR_COMMA_AT_START, operation);
			
		/* Ending comma (ALG04) */
		if (attributes.charAt(attributes.length()-1) == ',')
			 throw new AlgebraException (AlgebraException.ERROR_COMMA_AT_END, operation);
		
		String[] attrArray1 = schema.getProperty(key).toUpperCase().split("\n");
		for (int i = 0; i < attrArray1.length; i++) {
			schemaAttrs1.add(attrArray1[i]);
		}
		String[] attrArray2 = schema.getProperty(key2).toUpperCase().split("\n");
		for (int i = 0; i < attrArray2.length; i++) {
			schemaAttrs2.add(attrArray2[i]);
		}
		
		for (int i = 0; i <= attributes.length()-1; i++) {
			
			isMoreThanOneOperator = false;
			isStar = false;
			
			while ( attributes.charAt(i) != ',') {
				// '*' separates the two attributes of one pair; a second '*' in the same item
				// raises ERROR_MORE_THAN_ONE_OPERATION.
				if (attributes.charAt(i) == '*') {
					
					/* More than one operator in a condition part (ALG12) */
					if (isMoreThanOneOperator) {
						throw new AlgebraException (AlgebraException.ERROR_MORE_THAN_ONE_OPERATION);
					} else {
						
						isMoreThanOneOperator = true;
						isStar = true;
		
						oneAttr = this.deleteLeadingAndEndingSpaces(oneAttr);
						
						/* Condition part with empty attribute (ALG09) */
						if (oneAttr.equals("")) {
							throw new AlgebraException (AlgebraException.ERROR_MISSING_OPERAND, operation);
						}
						
						if (isSchemaAttribute(oneAttr, key, schema) == false) {
							/* Attribute does not belong to symbol schema (ALG20) */
							throw new AlgebraException (AlgebraException.ERROR_ATTR_NOT_EXIST, oneAttr, key);
						}
						
						// key and key2 arrive upper-cased from recTranslate, so the qualifiers are
						// upper case while the attribute names keep their written case.
						equality = equality + key + "." + oneAttr + " = ";
						
						oneAttr = "";
						
					}	
					
				} else {
						oneAttr = oneAttr + attributes.charAt(i);
				}		
				
				i++;
				
				if (i == attributes.length()) {
					break;	
				}
				
			}
			
			if (isStar == false) {
				/* No comparison operator (ALG22) */
				throw new AlgebraException (AlgebraException.ERROR_MISSING_OPERATOR, operation);
			}
			
			// In case of natural join, only take into account the attributes after the star
			// the other ones should be in the second
			
			oneAttr = this.deleteLeadingAndEndingSpaces(oneAttr);
			
			/* Condition part with empty attribute (ALG09) */
			if (oneAttr.equals("")) {
				throw new AlgebraException (AlgebraException.ERROR_MISSING_OPERAND, operation);
			}
			
			if (isSchemaAttribute(oneAttr, key2, schema) == false) {
				/* Attribute does not belong to symbol schema (ALG20) */
				throw new AlgebraException (AlgebraException.ERROR_ATTR_NOT_EXIST, oneAttr, key2);
			}
			
			// A matched right-hand attribute is left out of the result schema, because the
			// equality already equates it with the left one.
			if (schemaAttrs2.contains(oneAttr.toUpperCase()) == true) schemaAttrs2.remove(oneAttr.toUpperCase());
			
			equality = equality + key2 + "." + oneAttr + " AND ";
			
			oneAttr = "";
		}	
		
		// The result schema starts as a copy of the left schema; the remaining right-hand
		// attributes are appended below.
		schema.put(currentKey, schema.getProperty(key));
		
		Iterator <String> it = schemaAttrs2.iterator();
		String attribute = "";
		
		while (it.hasNext()) {
			attribute = it.next();
			// Check if the attributes we want to incorporate to the schema is in the set containing
			// the left operand. If the attribute in not, it means that this attribute does not corresponds
			// to the join condition. Then, the query is not valid because the attribute appears twice
			if (schemaAttrs1.contains(attribute) == true) {
				// A right-hand attribute that is not joined but whose name also exists on the left
				// would appear twice in the result, so it raises ERROR_REPEATING_ATTR.
				throw new AlgebraException (AlgebraException.ERROR_REPEATING_ATTR, attribute, operation);
			} else {				
				schema.put(currentKey, schema.getProperty(currentKey) + "\n" + attribute.toUpperCase());
			}
		}	
		
		// Delete last " AND "
		equality = equality.substring(0, equality.length()-5);
		
		return equality;
	}
	
	/**
	 * Handles "old->new, ..." inside braces. The schema of currentKey must already hold the
	 * operand's attributes; recTranslate copies them in before this call. Each old name is
	 * replaced in place, so the column order is kept. The return value lists the output columns
	 * sorted by output name, with renamed ones written as "OLD as NEW". For example, with schema
	 * "X\nY" and "x->z", the schema becomes "Z\nY" and the method returns "Y, X as Z".
	 */
	public String createRenamingAttributes(String attributes, String key, String currentKey, Properties schema, String operation) throws AlgebraException{
		String oneAttr = "";
		String renAttr = "";
		String tempAttr = "";
		boolean isRenaming = false;
		boolean isMoreThanOneOperator = false;
		
		Vector<String> vectorSchemaAttr = new Vector<String>();
		Map <String, String> renOrderedAttrs = new TreeMap<String,String>();
		
		
		/* Leading comma (ALG05) */
		if (attributes.charAt(0) == ',') 
			throw new AlgebraException (AlgebraException.ERROR_COMMA_AT_START, operation);
			
		/* Ending comma (ALG04) */
		if (attributes.charAt(attributes.length()-1) == ',') 
			 throw new AlgebraException (AlgebraException.ERROR_COMMA_AT_END, operation);
			
		// vectorSchemaAttr keeps the schema's column order for the rewritten schema.
		// renOrderedAttrs maps each output name to its old name, or to "" when it is not renamed,
		// and sorts by output name.
		String[] schemaAttr = schema.getProperty(currentKey).split("\n");
		
		for (String attribute : schemaAttr) {
			vectorSchemaAttr.add(attribute);
			renOrderedAttrs.put(attribute, "");
		}
		
		// The schema is cleared here and rebuilt at 863 from the renamed list.
		schema.setProperty(currentKey, "");
		
		for (int i = 0; i <= attributes.length()-1; i++) {
			
			isMoreThanOneOperator = false;
			isRenaming = false;
			
			while ( attributes.charAt(i) != ',') {
				
				if (attributes.charAt(i) == '-') {
					// A '-' must be followed by '>', and a '-' at the very end of the list is
					// rejected the same way.
					if (i < attributes.length()-1) {
						if (attributes.charAt(i+1) != '>') {
							throw new AlgebraException (AlgebraException.ERROR_WRONG_OPERATOR_DEFINITION, operation);
						}
					} else {
						throw new AlgebraException (AlgebraException.ERROR_WRONG_OPERATOR_DEFINITION, operation);
					}
						
					/* More than one operator in a condition part (ALG12) */
					if (isMoreThanOneOperator) {
						throw new AlgebraException (AlgebraException.ERROR_MORE_THAN_ONE_OPERATION);
					} else {
						
						isMoreThanOneOperator = true;
						isRenaming = true;
		
						oneAttr = this.deleteLeadingAndEndingSpaces(oneAttr);
						
						/* Condition part with empty attribute (ALG09) */
						if (oneAttr.equals("")) {
							throw new AlgebraException (AlgebraException.ERROR_MISSING_OPERAND, operation);
						}
						
						if (isSchemaAttribute(oneAttr, key, schema) == false) {
							/* Attribute does not belong to symbol schema (ALG20) */
							throw new AlgebraException (AlgebraException.ERROR_ATTR_NOT_EXIST, oneAttr, key);
						}
						
						// Skips the '>' of the arrow; the loop's own i++ then moves past it.
						i++;

						tempAttr = oneAttr.toUpperCase();
						
						oneAttr = "";
	
					}	
					
				} else {
						oneAttr = oneAttr + attributes.charAt(i);
				}		
				
				i++;
				
				if (i == attributes.length()) {
					break;	
				}
				
			}
			
			if (isRenaming == false) {
				/* No comparison operator (ALG22) */
				throw new AlgebraException (AlgebraException.ERROR_MISSING_OPERATOR, operation);
			}
			
			oneAttr = this.deleteLeadingAndEndingSpaces(oneAttr);
			
			/* Condition part with empty attribute (ALG09) */
			if (oneAttr.equals("")) {
				throw new AlgebraException (AlgebraException.ERROR_MISSING_OPERAND, operation);
			}
			
			/* Too long renamed attribute name (ALG03) */
			if (isCorrectRenamedAttribute(oneAttr) == false) {
				throw new AlgebraException (AlgebraException.ERROR_WRONG_ATTR_SMBL, oneAttr);
			}
			
			oneAttr = oneAttr.toUpperCase();
			
			// The old name must still be in the list. Renaming the same attribute twice finds it
			// replaced already, which raises ALG29.
			if (!vectorSchemaAttr.contains(tempAttr)) throw new AlgebraException (AlgebraException.ERROR_REPEATING_ATTR, tempAttr, operation);
			// tempAttr is already upper case, which matches the upper-cased catalog entries in the
			// list.
			vectorSchemaAttr.set(vectorSchemaAttr.indexOf(tempAttr.toUpperCase()), oneAttr);
			
			/* In renaming both attributes must be different */
			if ( oneAttr.toUpperCase().equals(tempAttr.toUpperCase()) ) {
				throw new AlgebraException (AlgebraException.ERROR_SAME_ATTRS, operation);
			}
			
			// The new name takes the place of the old one as an output key, which records where it
			// came from for the "as" clause.
			renOrderedAttrs.put(oneAttr.toUpperCase(), tempAttr);
			renOrderedAttrs.remove(tempAttr);
			
			oneAttr = "";

		}	
		
		Iterator <String> iter = vectorSchemaAttr.iterator();
		while (iter.hasNext()){
			schema.put(currentKey, schema.getProperty(currentKey) + iter.next().toUpperCase() + "\n");
		}
		
		// Drops the final '\n' added by the loop above.
		schema.setProperty(currentKey, schema.getProperty(currentKey).substring(0,schema.getProperty(currentKey).length()-1));
		
		Iterator <String> it = renOrderedAttrs.keySet().iterator();
		String nextKey;
		
		while(it.hasNext()) {
			nextKey = it.next();
			
			if (renOrderedAttrs.get(nextKey).equals("")) {
				renAttr = renAttr + nextKey + ", ";
			} else {
				renAttr = renAttr + renOrderedAttrs.get(nextKey) + " as " + nextKey + ", ";
			}
		}
		
		// Drops the trailing ", ".
		renAttr = renAttr.substring(0, renAttr.length()-2);
		
		return renAttr;
	
	}
	
	/**
	 * Builds a sorted ", " select list from key's schema, plus key2's schema when key2 is not
	 * empty. For EXPLICIT NATURAL JOIN, each name is qualified with relation1 or relation2,
	 * whichever holds it, relation1 being checked first. For IMPLICIT NATURAL JOIN, shared names
	 * are kept once, and currentKey's schema is rewritten as key's followed by key2's extra names.
	 * For any other operation, a repeated name raises ERROR_REPEATING_ATTR.
	 */
	public String createOrderedAttributes(String key, String key2, String currentKey, Properties schema, String operation, String relation1, String relation2) throws AlgebraException{
		String selectAttr = "";
		Vector <String> ats = new Vector <String>();
		boolean coincideAttr = false;
		
		String[] attrArray = schema.getProperty(key).toUpperCase().split("\n");
		// Only used for explicit natural joins
		Vector <String> v1 = new Vector <String>();
		Vector <String> v2 = new Vector <String>();
		
		// The qualified form requires both relation schemas, which only the explicit natural join
		// passes in.
		if (operation.equals("EXPLICIT NATURAL JOIN")) {
			String[] attrArrayR1 = schema.getProperty(relation1).toUpperCase().split("\n");
			String[] attrArrayR2 = schema.getProperty(relation2).toUpperCase().split("\n");
			
			for (int i = 0; i < attrArrayR1.length; i++) {
				v1.add(attrArrayR1[i]);
			}
			
			for (int i = 0; i < attrArrayR2.length; i++) {
				v2.add(attrArrayR2[i]);
			}
		}
		
		for (int i = 0; i <= attrArray.length-1; i++) {
			// A name found in neither relation is left out of the list.
			if (operation.equals("EXPLICIT NATURAL JOIN")) {
				if (v1.contains(attrArray[i]) == true) {
					ats.add(relation1+"."+attrArray[i].toUpperCase());
				} else if (v2.contains(attrArray[i]) == true) {
					ats.add(relation2+"."+attrArray[i].toUpperCase());
				}
			} else if (ats.contains(attrArray[i].toUpperCase()) == false) {
				ats.add(attrArray[i].toUpperCase());
			} else {
				if (!operation.equals("IMPLICIT NATURAL JOIN")) {
					throw new AlgebraException (AlgebraException.ERROR_REPEATING_ATTR, attrArray[i], operation);
				}
			}
		}
		
		
		if (!(key2.equals(""))) {
			// if key2 is empty, then it means that we do not have natural joins
			// or we do not have a binary operation
			// we do not want to add the attributes of this key
			// to the variable ats if we do not have both symbols
			String[] attrArray2 = schema.getProperty(key2).toUpperCase().split("\n");
			String temp; // This is for not adding a line when we leave a symbol
			
			// Resets currentKey's schema to the left operand's so that only right-hand names not
			// shared with it are appended to temp.
			if (operation.equals("IMPLICIT NATURAL JOIN")) {
				schema.put(currentKey, schema.getProperty(key));
			}
			
			temp = schema.getProperty(currentKey);
			temp = temp.trim();
			
			for (int i = 0; i < attrArray2.length; i++) {
				
				if (operation.equals("IMPLICIT NATURAL JOIN")) {
					
					coincideAttr = false;
					
					for (int j = 0; j < attrArray.length; j++) {
						if (attrArray2[i].toUpperCase().equals(attrArray[j].toUpperCase())) {
							coincideAttr = true;
							break;
						}
					}
					
					// For example, a left schema X,Y and a right schema Y,Z give "X, Y, Z" and the
					// schema "X\nY\nZ".
					if (coincideAttr == false) {
						ats.add(attrArray2[i].toUpperCase());
						temp = temp + "\n";
						temp = temp + attrArray2[i].toUpperCase();
					}
					
				} else {					
					if (ats.contains(attrArray2[i])) {
						throw new AlgebraException (AlgebraException.ERROR_REPEATING_ATTR, attrArray2[i], operation);
					} else {
						ats.add(attrArray2[i].toUpperCase());
					}
				}
	
			}
					
			if (operation.equals("IMPLICIT NATURAL JOIN")) schema.put(currentKey, temp);
		}
		
		// Sorting with case-sensitive String order fixes the column order of both SELECT and ORDER
		// BY. Qualified names therefore group by relation first, as in "A.X, B.Y".
		Collections.sort(ats);
		
		for (int i = 0; i < ats.size(); i++) {
			// Skips empty entries, which blank lines inside a schema string produce.
			if (!ats.elementAt(i).equals("")) {
				selectAttr = selectAttr + ats.elementAt(i) + ", ";
			}
		}
			
		// Delete last comma
		selectAttr = selectAttr.substring (0, selectAttr.length()-2);
		
		return selectAttr;
	}
	
	/**
	 * Gives the FROM item for one operand. A recursion that is a schema key, such as a catalog
	 * table name, is used as it is. Anything else is a nested query, which is wrapped in
	 * parentheses and aliased with key, as in "(SELECT ...) B". For the explicit natural join the
	 * caller writes the alias itself, so it is omitted here.
	 */
	public String createAnswer (String key, String recursion, Properties schema, String operation) {
		
		String answer = "";
		
		if (schema.containsKey(recursion) == false) {
			answer = answer + "(" + recursion + ")";
			if (!operation.equals("EXPLICIT NATURAL JOIN")) answer = answer + " " + key;
		} else {
			answer = recursion;
		}	
		return answer;
	}
	
	/**
	 * Memoized entry point. A symbol used by several others is translated only once per
	 * translation, and the schema entries written while translating it are not rebuilt.
	 */
	public String recTranslate2(String key, LinkedHashMap <String, String> exprArray, Properties schema) throws AlgebraException {
		
		// Catalog tables and symbols already translated in this call of translate are returned
		// here without rescanning.
		if (solvedKeys.containsKey(key)) {
			return solvedKeys.get(key);
		}
		
		String res = recTranslate(key, exprArray, schema);
		
		solvedKeys.put(key, res);
		
		return res;
		
	}
	
	/**
	 * Turns one symbol into SQL. A catalog table is returned as its own name. Otherwise the
	 * definition is scanned once to find the first operand, the operation, and either the
	 * bracketed text or the second operand, and the matching branch builds the query. Operands are
	 * translated with a map that lacks the current symbol, so a definition such as "A = A[x]"
	 * raises ERROR_KEY_NOT_EXIST instead of recursing without end. The parameter key is reused:
	 * after the scan it names the first operand, and the defined symbol is currentKey.
	 */
	public String recTranslate(String key, LinkedHashMap <String, String> exprArray, Properties schema) throws AlgebraException {
		
		try {
			
			/* If symbol is a catalog table then return symbol itself */
			if (table.contains(key)) return key;
			
			/* Undefined symbol (ALG19) */
			if (!exprArray.containsKey(key)) {
				throw new AlgebraException (AlgebraException.ERROR_KEY_NOT_EXIST, key);
			}
			
			// We keep the current key
			crrKey.add(key);
			
			/* Variable declaration */
			
			String smblsBuffer = "";
			String attrName = "";
			String attributes = "";
			String renAttributes = "";
			String recursion = "";
			String recursion2 = "";
			String cond = "";
			String renAttr = "";

			// Name of the operation that was recognized. The dispatch below compares it, and the
			// helpers receive it for their error messages and for their mode.
			String operation = "";
			
			String key2 = "";
			String attrsOrdered = "";
			String selectAttr = "";
			String selectAttr2 = "";
			String tempAttr = "";
			String currentKey = "";
						
			// The scan state. attrBrck is set inside [...], condParenthesis inside the selection's
			// parentheses and isRenamingAttr inside {...}. isAttr is cleared once '*' or a
			// comparison appears inside brackets. isMoreThanOneOperator records that an operation
			// has already been committed.
			boolean attrBrck = false;
			boolean condParenthesis = false;
			boolean isFirstParenthesis = true;
			boolean isAttr = true;
			boolean isEquiThetaJoin = false;
			boolean isNatural = false;
			boolean isMoreThanOneOperator = false;
			boolean isRenamingAttr = false;
			boolean isQuotesOpened = false;
			
			int countParenthesis = 0;
			
			String oneLine = exprArray.get(key);

			// A shallow copy, so removing the current symbol leaves the caller's map unchanged.
			LinkedHashMap<String, String> descendantsExprArray = (LinkedHashMap) exprArray.clone(); 
			descendantsExprArray.remove(key);
			
			oneLine = this.deleteLeadingAndEndingSpaces (oneLine);
			
			/* Check correct number of brackets and parentheses */
			if (!isCorrectBracketsAndParenthesis(oneLine)) {
				/* Incorrect number of parentheses or brackets (ALG13) */
				throw new AlgebraException (AlgebraException.ERROR_INVALID_BRACKETS_OR_PARENTHESIS);
			}	
			
			for (int i = 0; i <= oneLine.length()-1; i++) {
					
				// Tracks parenthesis depth outside quotes, so that only the ')' closing the first
				// '(' ends a selection. For example, in "A((x=1) OR (y=2))" the condition is
				// "(x=1) OR (y=2)".
				if (oneLine.charAt(i) == '(' && !isQuotesOpened) countParenthesis++;
				if (oneLine.charAt(i) == ')' && !isQuotesOpened) countParenthesis--;
				
				if (oneLine.charAt(i) == '\'') {
					// Quotes are allowed only inside a selection condition, so "A[x='a']" raises
					// ERROR_WRONG_USE_OF_QUOTES.
					if (!condParenthesis) 
						throw new AlgebraException (AlgebraException.ERROR_WRONG_USE_OF_QUOTES);
					isQuotesOpened = !isQuotesOpened;
					smblsBuffer = smblsBuffer + oneLine.charAt(i);
				} else if ( ((oneLine.charAt(i) == '[') || (oneLine.charAt(i) == '(' && isFirstParenthesis) || (oneLine.charAt(i) == '{')) && !isQuotesOpened) {
					// An opening delimiter after a binary operator, as in "A _u_ B[x]", means two
					// operations in one definition.
					if (operation.equals("DIFFERENCE") || operation.equals("IMPLICIT NATURAL JOIN") || operation.equals("UNION") || operation.equals("INTERSECTION") || operation.equals("CARTESIAN JOIN")) {
						throw new AlgebraException(AlgebraException.ERROR_MORE_THAN_ONE_OPERATION);
					}
					smblsBuffer = this.deleteLeadingAndEndingSpaces (smblsBuffer);
					if (smblsBuffer.equals("")) {
						/* Empty symbol before an operation (ALG10) */
						throw new AlgebraException (AlgebraException.ERROR_MISSING_TBL);
					}
					// The text before the delimiter is the first operand. It must be either a
					// catalog table or another defined symbol.
					key = smblsBuffer.toUpperCase();
					
					/* Undefined symbol (ALG19) */
					if (!schema.containsKey(key) && !exprArray.containsKey(key)) {
						throw new AlgebraException (AlgebraException.ERROR_KEY_NOT_EXIST, key);
					}
					smblsBuffer = "";
					if (oneLine.charAt(i) == '[') attrBrck = true;
					
					if (oneLine.charAt(i) == '(') {
						condParenthesis = true;
						isFirstParenthesis = false;
					}
					
					if (oneLine.charAt(i) == '{') isRenamingAttr = true;
				} else if ( (oneLine.charAt(i) == '*') && (!condParenthesis) && (!isRenamingAttr)) {
					if (!attrBrck) {
						if (isMoreThanOneOperator) {
							/* More than one operator in a symbol (ALG12) */
							throw new AlgebraException (AlgebraException.ERROR_MORE_THAN_ONE_OPERATION);
						}
						
						isMoreThanOneOperator = true;
						smblsBuffer = this.deleteLeadingAndEndingSpaces (smblsBuffer);
						if (smblsBuffer.equals("")) {
							/* Empty symbol before an operation (ALG10) */
							throw new AlgebraException (AlgebraException.ERROR_MISSING_TBL);
						}
						operation = "IMPLICIT NATURAL JOIN";
						key = smblsBuffer.toUpperCase();	
						/* Undefined symbol (ALG19) */
						if (!schema.containsKey(key) && !exprArray.containsKey(key)) {
							throw new AlgebraException (AlgebraException.ERROR_KEY_NOT_EXIST, key);
						}
						smblsBuffer = "";
	
					} else {
						/* Mixing natural and equi/theta join is not permitted (ALG12) */
						if (isEquiThetaJoin) {
							throw new AlgebraException (AlgebraException.ERROR_MORE_THAN_ONE_OPERATION);
						} else {
							isNatural = true;
							isAttr = false;
							isEquiThetaJoin = false;
							smblsBuffer = smblsBuffer + oneLine.charAt(i);
						}
					}
				} else if ( (oneLine.charAt(i) == '<' || oneLine.charAt(i) == '>' || oneLine.charAt(i) == '=' || oneLine.charAt(i) == '!') && (attrBrck) && (!isRenamingAttr) ){
					
					// Checks the operator pairs inside join brackets. For example, "A[x=>y]B" and
					// "A[x!y]B" raise ERROR_WRONG_OPERATOR_DEFINITION, while "<=", ">=", "!=" and
					// "<>" pass. The second character of a valid pair passes through this branch
					// as well.
					if (i < oneLine.length()-1) {
						// Validation of comparison operators
						if (oneLine.charAt(i) == '!' && ((oneLine.charAt(i+1) == '!') || (oneLine.charAt(i+1) != '='))) {
							throw new AlgebraException(AlgebraException.ERROR_WRONG_OPERATOR_DEFINITION, "EQUI/THETA JOIN");
						}
						if (oneLine.charAt(i) == '<' && ((oneLine.charAt(i+1) == '<') || (oneLine.charAt(i+1) == '!'))) {
							throw new AlgebraException(AlgebraException.ERROR_WRONG_OPERATOR_DEFINITION, "EQUI/THETA JOIN");
						}	
						if (oneLine.charAt(i) == '>' && ((oneLine.charAt(i+1) == '>') || (oneLine.charAt(i+1) == '<') || (oneLine.charAt(i+1) == '!'))) {
							throw new AlgebraException(AlgebraException.ERROR_WRONG_OPERATOR_DEFINITION, "EQUI/THETA JOIN");
						}
						if (oneLine.charAt(i) == '=' && ((oneLine.charAt(i+1) == '>') || (oneLine.charAt(i+1) == '<') || (oneLine.charAt(i+1) == '!') || (oneLine.charAt(i+1) == '='))) {
							throw new AlgebraException(AlgebraException.ERROR_WRONG_OPERATOR_DEFINITION, "EQUI/THETA JOIN");
						}
					}
					// A comparison after a '*' in the same brackets mixes the two join forms.
					if (isNatural) {
						throw new AlgebraException (AlgebraException.ERROR_MORE_THAN_ONE_OPERATION);
					} else {
						isEquiThetaJoin = true;
						smblsBuffer = smblsBuffer + oneLine.charAt(i);
						isAttr = false;
					}
				} else if ( (oneLine.charAt(i) == ']') && (!isQuotesOpened) ) {
					smblsBuffer = this.deleteLeadingAndEndingSpaces (smblsBuffer);
					if (smblsBuffer.equals("")) {
						/* No attributes (no condition) between brackets (ALG11) */
						throw new AlgebraException (AlgebraException.ERROR_EMPTY_BRACKETS_OR_PARENTHESIS);
					}
					// Only a plain name list, with no '*' and no comparison, counts as projection
					// attributes. The bracket text is kept in attrName in every case, for the join
					// helpers.
					if (isAttr) {
						if (isMoreThanOneOperator) {
							/* More than one operator in a symbol (ALG12) */
							throw new AlgebraException (AlgebraException.ERROR_MORE_THAN_ONE_OPERATION);
						} else {
							isMoreThanOneOperator = true;
							attributes = smblsBuffer;
						}
					}
					isMoreThanOneOperator = true;
					attrName = smblsBuffer;
					smblsBuffer = "";
					// PROJECTION is provisional: text after ']' turns it into a join at 1287.
					operation = "PROJECTION";
					attrBrck = false;
				} else if ( (oneLine.charAt(i) == '-') && (!condParenthesis) && (!isRenamingAttr) ){
					// A '-' inside brackets, or after another operation, raises
					// ERROR_MORE_THAN_ONE_OPERATION; outside them, "A - B" is a difference.
					if (isMoreThanOneOperator || attrBrck == true){
						/* More than one operator in a symbol (ALG12) */
						throw new AlgebraException (AlgebraException.ERROR_MORE_THAN_ONE_OPERATION);
					} else {
						isMoreThanOneOperator = true;
						smblsBuffer = this.deleteLeadingAndEndingSpaces (smblsBuffer);
						if (smblsBuffer.equals("")) {
							/* Empty symbol before an operation (ALG10) */
							throw new AlgebraException (AlgebraException.ERROR_MISSING_TBL);
						}
						key = smblsBuffer.toUpperCase();	
						/* Undefined symbol (ALG19) */
						if (!schema.containsKey(key) && !exprArray.containsKey(key)) {
							throw new AlgebraException (AlgebraException.ERROR_KEY_NOT_EXIST, key);
						}
						smblsBuffer = "";
						operation = "DIFFERENCE";
					}
				} else if (oneLine.charAt(i) == '_') {
					// With fewer than three characters left, no operator fits, so the underscore
					// is kept as text.
					if (i > oneLine.length()-3){
						smblsBuffer = smblsBuffer + oneLine.charAt(i);
					} else if ((oneLine.charAt(i+2) == '_')&&((oneLine.charAt(i+1) == 'u') || (oneLine.charAt(i+1) == 'n') || (oneLine.charAt(i+1) == 'x'))&&(!condParenthesis)&&(!isRenamingAttr)){
						if (isMoreThanOneOperator){
							/* More than one operator in a symbol (ALG12) */
							throw new AlgebraException (AlgebraException.ERROR_MORE_THAN_ONE_OPERATION);
						} else {
							isMoreThanOneOperator = true;
							smblsBuffer = this.deleteLeadingAndEndingSpaces (smblsBuffer);
							if (smblsBuffer.equals("")) {
								/* Empty symbol before an operation (ALG10) */
								throw new AlgebraException (AlgebraException.ERROR_MISSING_TBL);
							}
							key = smblsBuffer.toUpperCase();	
							/* Undefined symbol (ALG19) */
							if (!schema.containsKey(key) && !exprArray.containsKey(key)) {
								throw new AlgebraException (AlgebraException.ERROR_KEY_NOT_EXIST, key);
							}
							smblsBuffer = "";
							switch (oneLine.charAt(i + 1)) {
								case 'u':
									operation = "UNION";
									break;
								case 'x':
									operation = "CARTESIAN JOIN";
									break;
								case 'n':
									operation = "INTERSECTION";
									break;
							}
							// Skips the letter and the closing underscore of the operator.
							i = i + 2;
						}
					} else {
						smblsBuffer = smblsBuffer + oneLine.charAt(i);
					}
				} else if ( (oneLine.charAt(i) == ')') && (!isQuotesOpened) && (countParenthesis == 0)){	
					if (isMoreThanOneOperator) {
						/* More than one operator in a symbol (ALG12) */
						throw new AlgebraException (AlgebraException.ERROR_MORE_THAN_ONE_OPERATION);
					}
					isMoreThanOneOperator = true;
					smblsBuffer = this.deleteLeadingAndEndingSpaces (smblsBuffer);
					if (smblsBuffer.equals("")) {
						/* Empty condition (ALG11) */
						throw new AlgebraException (AlgebraException.ERROR_EMPTY_BRACKETS_OR_PARENTHESIS);
					}
					cond = smblsBuffer;
					smblsBuffer = "";
					operation = "SELECTION";
					condParenthesis = false;
				} else if ((oneLine.charAt(i) == '}') && (!isQuotesOpened)){
					if (isMoreThanOneOperator) {
						/* More than one operator in a symbol (ALG12) */
						throw new AlgebraException (AlgebraException.ERROR_MORE_THAN_ONE_OPERATION);
					}
					isMoreThanOneOperator = true;
					smblsBuffer = this.deleteLeadingAndEndingSpaces (smblsBuffer);
					if (smblsBuffer.equals("")) {
						/* Empty condition (ALG11) */
						throw new AlgebraException (AlgebraException.ERROR_EMPTY_BRACKETS_OR_PARENTHESIS);
					}
					renAttributes = smblsBuffer;
					smblsBuffer = "";
					operation = "RENAMING";
					isRenamingAttr = false;
				} else {
					smblsBuffer = smblsBuffer + oneLine.charAt(i);
				}		
			}
	
			/* Symbol does not contain an operation */
			if (operation.equals("")) {
				throw new AlgebraException (AlgebraException.ERROR_NO_OPERATION);
			}
			
			/* ----------| ESSI - Brackets followed by a second symbol are a join |---------- */
			if (operation.equals("PROJECTION") && !smblsBuffer.equals("") && isEquiThetaJoin) {
				operation = "EQUI/THETA JOIN";
			}
			
			// Brackets with '*' pairs followed by a symbol give the explicit natural join. A plain
			// list such as "A[x]B" also lands here and then fails with ERROR_MISSING_OPERATOR,
			// because its items contain no '*'.
			if (operation.equals("PROJECTION") && !smblsBuffer.equals("") && !isEquiThetaJoin) {
				operation = "EXPLICIT NATURAL JOIN";
			}
			
			/*----------| ESSI - PROJECTION TESTING |----------*/

			if (operation.equals("PROJECTION")) {
				
				currentKey = crrKey.pop();
				
				// Comparisons or '*' inside brackets with no second symbol after them, as in
				// "A[x=y]", raise ERROR_ATTR_WITH_STAR.
				if (isAttr == false){
					
					/* No attribute after an operation (ALG08) */
					throw new AlgebraException (AlgebraException.ERROR_ATTR_WITH_STAR);
				}
				
				// The operand is translated first, because the projection reads the operand's
				// schema, which that translation writes.
				recursion = this.recTranslate2 (key, descendantsExprArray, schema);
				
				attrsOrdered = createProjectionAttributes(attributes, key, currentKey, exprArray, schema, operation);
				
				// For example, "B = A[y, x]" over a catalog table A yields "SELECT DISTINCT x, y
				// FROM A ORDER BY x, y".
				return "SELECT DISTINCT " + attrsOrdered + " FROM " + this.createAnswer(key,recursion,schema,operation) + " ORDER BY " + attrsOrdered;
				
			} 

			/*---------- | ESSI - SELECTION TESTING | ----------*/

			else if (operation.equals("SELECTION")) {
			
				// Text after the closing parenthesis, as in "A(x=1) C", raises
				// ERROR_WRONG_TABLE_USE.
				if (smblsBuffer.equals("")) {
					
					currentKey = crrKey.pop();
					
					recursion = this.recTranslate2(key, descendantsExprArray ,schema);

					if (!schema.containsKey(currentKey)) {
						// All SELECTIONS have the same schema
						schema.put(currentKey, schema.getProperty(key));
					}
					
					cond = createSelectionCondition(cond,key,schema,operation);
					
					// A selection returns every attribute of its operand. For example, "B = A(x =
					// 1)" over a table A with X and Y gives "SELECT DISTINCT X, Y FROM A WHERE x =
					// 1 ORDER BY X, Y".
					selectAttr = createOrderedAttributes (key,"",currentKey,schema,operation,"","");

					return "SELECT DISTINCT " + selectAttr + " FROM " + this.createAnswer(key,recursion,schema,operation) + " WHERE " + cond + " ORDER BY " + selectAttr;
	
				} else {				
					/* Condition with unnecessary parentheses (ALG14) */
					throw new AlgebraException (AlgebraException.ERROR_WRONG_TABLE_USE, operation);
				}
	
			} 

			/*---------- | ESSI - RENAMING TESTING | ----------*/
				
			else if (operation.equals("RENAMING")) {
				
				if (smblsBuffer.equals("")) {

					currentKey = crrKey.pop();
					
					recursion = this.recTranslate2(key, descendantsExprArray, schema);

					// createRenamingAttributes reads this copy of the operand's schema and then
					// rewrites it with the new names.
					if (!schema.containsKey(currentKey)) {
						schema.put(currentKey, schema.getProperty(key));
					}
					
					renAttr = this.createRenamingAttributes(renAttributes, key, currentKey, schema, operation);

					// ORDER BY uses the new names from the rewritten schema, while SELECT uses the
					// "old as new" list.
					selectAttr = createOrderedAttributes(currentKey,"",currentKey,schema,operation,"","");

					return "SELECT DISTINCT " + renAttr + " FROM " + this.createAnswer(key,recursion,schema,operation) + " ORDER BY " + selectAttr;

				} else {	
					throw new AlgebraException (AlgebraException.ERROR_WRONG_TABLE_USE, operation);
				}
			}
			
			/*----------| ESSI - BINARY OPERATIONS TESTING |----------*/

			else if (operation.equals("EQUI/THETA JOIN") || operation.equals("EXPLICIT NATURAL JOIN") || operation.equals("IMPLICIT NATURAL JOIN") || operation.equals("DIFFERENCE") || operation.equals("UNION") || operation.equals("INTERSECTION") || operation.equals("CARTESIAN JOIN")) {
				
				currentKey = crrKey.pop();
				
				// The text left after the operator, or after ']' for the bracket joins, is the
				// second operand.
				smblsBuffer = this.deleteLeadingAndEndingSpaces (smblsBuffer);
				if (smblsBuffer.equals("")) {
					/* Empty symbol after an operation (ALG10) */
					throw new AlgebraException (AlgebraException.ERROR_MISSING_TBL);
				}
				key2 = smblsBuffer.toUpperCase();
				
				// "A * A" would join a symbol with itself, which raises ERROR_AMBIGIOUSLY_DEFINED.
				if (operation.equals("IMPLICIT NATURAL JOIN") && key.equals(key2)) {
					/* The same symbol appears twice in a natural join (ALG35) */
					throw new AlgebraException (AlgebraException.ERROR_AMBIGIOUSLY_DEFINED, operation);
				}
				
				/* Undefined symbol (ALG19) */
				if (!schema.containsKey(key2) && !exprArray.containsKey(key2)) {
					throw new AlgebraException (AlgebraException.ERROR_KEY_NOT_EXIST, key2);
				}
							
				// Recursion of the two operands
				recursion = this.recTranslate2 (key, descendantsExprArray, schema);
				
				if (!schema.containsKey(currentKey)) {
					schema.put(currentKey, schema.getProperty(key));
				}
				
				// Left is translated before right, so the left operand's schema exists before the
				// right one's, and currentKey starts from the left schema.
				recursion2 = this.recTranslate2 (key2, descendantsExprArray, schema);
				
				if (!schema.containsKey(currentKey)) {
					schema.put(currentKey, schema.getProperty(key2));
						
				} else {
					// Merging schemas of both operands
					this.mergeAtributtes(schema,currentKey,key);
					this.mergeAtributtes(schema,currentKey,key2);
				}
				
				if (operation.equals("EQUI/THETA JOIN")) {
					// attrName changes from the bracket text to the WHERE condition.
					attrName = createAttributesInEquiThetaConditionJoins (attrName,key,key2,schema,operation);
					// Both operands' names are listed unqualified, so an equi/theta join whose
					// operands share a name raises ERROR_REPEATING_ATTR.
					selectAttr = createOrderedAttributes(key,key2,currentKey,schema,operation,"","");
					smblsBuffer = "";
				}
				
				if (operation.equals("EXPLICIT NATURAL JOIN")) {
					
					// attrName becomes "A.x = B.y ..." and currentKey's schema drops the joined
					// right-hand names; the select list is then qualified from that schema.
					attrName = createAttributesInNaturalJoinCondition (attrName,key,key2,currentKey,schema,operation);
					selectAttr = createOrderedAttributes(currentKey,"",currentKey,schema,operation,key,key2);
					
					smblsBuffer = "";
					
					// Remove the right-hand attribute of each equality from the selected attributes
					String[] igualtats = attrName.split(" AND ");
					String [] elements;
					for (int j = 0; j < igualtats.length; j++){
						elements = igualtats[j].split("=");
						for (int k = 0; k < elements.length; k++)
							elements[k] = elements[k].trim();
						// Only a whole entry of the list matches, not one that starts with the name.
						int pos = (", " + selectAttr + ",").indexOf(", " + elements[1].toUpperCase() + ",");
						// For example, in "A.X, B.Y, B.Z", removing B.Y finds pos 5, cuts from the
						// comma at 3 up to the comma at 8, and leaves "A.X, B.Z". Removing the
						// last entry, B.Z, cuts from the comma at 8 to the end.
						if (pos != -1){
							int fi = selectAttr.indexOf(",", pos);
							int inici = selectAttr.lastIndexOf(",", pos);
							// When the column is first in the list, the cut starts at position 0
							// and removes it with the ", " after it.
							if (inici == -1) inici = 0;
							if (fi == -1) fi = selectAttr.length();
							else if (inici == 0) fi = fi + 2;
							selectAttr = selectAttr.substring(0,inici)+selectAttr.substring(fi, selectAttr.length()); 
						}
					}
					
					if (!schema.containsKey(currentKey)) {
						schema.put(currentKey, schema.getProperty(key));
					}
					
					if (!schema.containsKey(currentKey)) {
						schema.put(currentKey, schema.getProperty(key2));	
					} else {
						// Sorts the schema set by createAttributesInNaturalJoinCondition. The joined
						// right-hand attributes stay out of it, as they are out of the SELECT.
						this.mergeAtributtes(schema,currentKey,key);
					}
				}
				
				if (operation.equals("IMPLICIT NATURAL JOIN") || operation.equals("CARTESIAN JOIN")) {
					// The implicit natural join keeps shared names once and rewrites currentKey's
					// schema; the Cartesian product raises ERROR_REPEATING_ATTR for any shared
					// name.
					selectAttr = createOrderedAttributes (key,key2,currentKey,schema,operation,"","");
					smblsBuffer = "";
				}
				
				if (operation.equals("DIFFERENCE") || operation.equals("UNION") || operation.equals("INTERSECTION")){
					
					// The two names must match as sets. Each side's list is built from its own
					// schema and sorted, so the columns of both SELECTs line up by name.
					this.checkBinaryAttributes(key,key2,schema,operation);	
					selectAttr =  createOrderedAttributes(key,"",currentKey,schema,operation,"","");
					selectAttr2 =  createOrderedAttributes(key2,"",currentKey,schema,operation,"","");
					smblsBuffer = "";
				}

				if (operation.equals("EQUI/THETA JOIN")) {
					// For example, "C = A[x = y]B" gives "SELECT DISTINCT X, Y FROM A, B WHERE x=y
					// ORDER BY X, Y" when A has X and B has Y.
					return "SELECT DISTINCT " + selectAttr + " FROM " + createAnswer(key,recursion,schema,operation) + ", " + createAnswer(key2,recursion2,schema,operation) + " WHERE " + attrName + " ORDER BY " + selectAttr;
				}
				
				if (operation.equals("EXPLICIT NATURAL JOIN")) {
					// The alias is written here because createAnswer omits it for this operation,
					// so two catalog tables appear as "A A, B B".
					return "SELECT DISTINCT " + selectAttr + " FROM " + this.createAnswer(key,recursion,schema,operation) + " " + key + ", " + this.createAnswer(key2,recursion2,schema,operation) + " " + key2 + " WHERE " + attrName + " ORDER BY " + selectAttr; 
				}
				
				if (operation.equals("IMPLICIT NATURAL JOIN")) {
					// NATURAL JOIN leaves the matching of shared column names to the database.
					return "SELECT DISTINCT " + selectAttr + " FROM " + this.createAnswer(key,recursion,schema,operation) + " NATURAL JOIN " + this.createAnswer(key2,recursion2,schema,operation) + " ORDER BY " + selectAttr;
				}
				
				if (operation.equals("DIFFERENCE")){
					// ORDER BY uses the left list, since the columns of the combined result are
					// named after the first SELECT.
					return "SELECT DISTINCT " + selectAttr + " FROM " + this.createAnswer(key,recursion,schema,operation) + " EXCEPT SELECT DISTINCT " +  selectAttr2 + " FROM " + this.createAnswer(key2,recursion2,schema,operation) + " ORDER BY " + selectAttr;
				}
				if (operation.equals("UNION")){
					return "SELECT DISTINCT " + selectAttr + " FROM " + this.createAnswer(key,recursion,schema,operation) + " UNION SELECT DISTINCT " +  selectAttr2 + " FROM " + this.createAnswer(key2,recursion2,schema,operation) + " ORDER BY " + selectAttr;
				}
				if (operation.equals("INTERSECTION")) {
					return "SELECT DISTINCT " + selectAttr + " FROM " + this.createAnswer(key,recursion,schema,operation) + " INTERSECT SELECT DISTINCT " +  selectAttr2 + " FROM " + this.createAnswer(key2,recursion2,schema,operation) + " ORDER BY " + selectAttr;
				}
				if (operation.equals("CARTESIAN JOIN")) {
					return "SELECT DISTINCT " + selectAttr + " FROM " + this.createAnswer(key,recursion,schema,operation) + ", " + this.createAnswer(key2,recursion2,schema,operation) + " ORDER BY " + selectAttr;
				}

			} 
			
		} catch (AlgebraException e) {
			throw e;
		}
	
		return "";
	}
	
	/**
	 * Order of work: parse the definitions, clear the state left from a previous call, load the
	 * catalog, then translate the last symbol. catalogQuery must return one row per column, with
	 * columns named table_name and column_name. On a SQLException the exception is printed and
	 * translation goes on with whatever schema was read, so a table symbol that was not loaded
	 * raises ERROR_KEY_NOT_EXIST.
	 */
	public String translate(String solution, Connection c, String catalogQuery) throws AlgebraException {
		
		LinkedHashMap <String, String> exprArray = this.parseExpression(solution);
		
		Properties schema = new Properties();
		// Symbols solved by an earlier call belong to its schema, not to this one.
		table.clear();
		solvedKeys.clear();
		
		// Get our catalog, so schema is constructed.
		
		try (Statement s = c.createStatement(); ResultSet rs = s.executeQuery(catalogQuery)) {
            
            String table_name = null;
            String column_name = null;

            while (rs.next()) {
                table_name = rs.getString("table_name");
                column_name = rs.getString("column_name");
                
                String columns = schema.getProperty(table_name.toUpperCase());
                columns = columns == null ? "" : columns;
                // Each column is appended with a trailing '\n', so catalog schema strings end with
                // a newline, which String.split then drops.
                schema.put(table_name.toUpperCase(), columns + column_name.toUpperCase() + '\n');
                
                table.add(table_name.toUpperCase());
                // Seeding the memo lets recTranslate2 return a table name without calling
                // recTranslate.
                solvedKeys.put(table_name.toUpperCase(), table_name.toUpperCase());
            }
           
		} catch (SQLException e) {
			System.out.println(e);        
		}
		
		Iterator <String> it = exprArray.keySet().iterator();
		
		// The last defined symbol is the one to translate
		String key = "";
		// Iteration follows insertion order, so key ends as the symbol on the last input line.
		while (it.hasNext()) {
			key = it.next();
		}
		
		// Earlier symbols are translated only when the last one reaches them through its operands.
		String answer = this.recTranslate2(key, exprArray, schema);
		
		// An empty translation becomes an AlgebraException with an empty message.
		if (answer.equals("")) throw new AlgebraException("");
		
		return answer;
	}

}

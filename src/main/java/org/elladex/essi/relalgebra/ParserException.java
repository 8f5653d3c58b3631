/*
 * Checked exception for errors found while splitting and checking SQL text, hints and URL
 * templates, identified by an integer code from 1 to 24. The constructor looks up the English
 * message for the code and hands it to Exception, so getMessage returns that text. getCodi gives
 * the number back, and esProblemaHints tells whether it falls in the hint-related range.
 */
package org.elladex.essi.relalgebra;

public class ParserException extends Exception {

	/**
	 * Codes are consecutive integers; esProblemaHints relies on the hint codes lying between
	 * ERROR_NO_OP (5) and ERROR_TIPUS_HINTS (15), so inserting or renumbering codes changes which
	 * ones it reports.
	 */
	public static final int ERROR_LITERAL = 1;
	public static final int ERROR_COMENTARIS_INI = 2;
	public static final int ERROR_COMENTARIS_FI = 3;
	public static final int NO_CONTE_ORDER_BY = 4;
	public static final int ERROR_NO_OP = 5;
	public static final int ERROR_NO_VALOR = 6;
	public static final int ERROR_NO_PER = 7;
	public static final int ERROR_CARREGAR_HINT = 8;
	public static final int ERROR_ETIQUETES_HINT = 9;
	public static final int ERROR_FROM = 10;
	public static final int ERROR_NUMERO_HINTS = 11;
	public static final int ERROR_OP_HINTS = 12;
	public static final int ERROR_VALOR_HINTS = 13;
	public static final int ERROR_PER_HINTS = 14;
	public static final int ERROR_TIPUS_HINTS = 15;
	public static final int ERROR_PLANTILLA_URL = 16;
	public static final int ERROR_CARREGAR_PLANTILLA_URL = 17;
	public static final int ERROR_URL_PLANTILLA_URL = 18;
	public static final int ERROR_USUARI_PLANTILLA_URL = 19;
	public static final int ERROR_CLAU_PLANTILLA_URL = 20;
	public static final int ERROR_END_SENSE_BEGIN = 21;
	public static final int DECLARE_SENSE_BEGIN = 22;
	public static final int ERROR_PARSEJANT_SOLUCIO_ALUMNE = 23;
	public static final int ERROR_SOLUCIO_BUIDA = 24;
	
	
	/**
	 * Package-private, so classes in this package can read it directly as well as through getCodi.
	 */
	int codi;
	
	public ParserException(int codi)
	{
		// getMissatge must be static because no instance method can be called in the argument to
		// super, before the object is initialised.
		super(getMissatge(codi));
		this.codi = codi;
	}
	
	public int getCodi()
	{
		return codi;
	}

	
	public boolean esProblemaHints()
	{
		// Inclusive range 5 to 15, so besides the OP, VALOR and PER hint codes it also covers
		// ERROR_CARREGAR_HINT, ERROR_ETIQUETES_HINT, ERROR_FROM and ERROR_NUMERO_HINTS; for
		// example codi 10 gives true and codi 16 gives false.
		return codi >= ERROR_NO_OP && codi <= ERROR_TIPUS_HINTS;
	}
	
	private static String getMissatge(int codi)
	{
		switch (codi)
		{
			case ERROR_LITERAL:
				return "There are some incorrect literals, you must check quotation marks";
			case (ERROR_COMENTARIS_INI) :
				return "There is an incomplete comment, there is missing a /*";
			case (ERROR_COMENTARIS_FI) :
				return "There is an incomplete comment, there is missing a */";
			case (NO_CONTE_ORDER_BY) :
				return "There is missing the clause ORDER BY";
			case (ERROR_NO_OP) :			
				return "Theres is missing the field OP in a hint";
			case (ERROR_NO_VALOR) :			
				return "Theres is missing the field VALOR in a hint";
			case (ERROR_NO_PER) :			
				return "Theres is missing the field PER in a hint";
			case (ERROR_CARREGAR_HINT) :			
				return "An error has occurred while loading the hints";
			case (ERROR_ETIQUETES_HINT) :			
				return "The labels of the hint are no correct";
			case (ERROR_FROM) :
				return "The FROM is missing in the check";
			case (ERROR_NUMERO_HINTS):				
				return "The number of hints and the number of fields is different";
			case (ERROR_OP_HINTS):				
				return "Some Operator is not correct";
			case (ERROR_VALOR_HINTS):				
				return "Some values of the introduced hints is no correct";
			case (ERROR_PER_HINTS):				
				return "Some PER is not correct";
			case (ERROR_TIPUS_HINTS):				
				return "There is some hint in a not numeric field";
			case (ERROR_PLANTILLA_URL):				
				return "The URL template is not correct";
			case (ERROR_CARREGAR_PLANTILLA_URL):				
				return "An error has occurred while loading the URL template";
			case (ERROR_URL_PLANTILLA_URL):				
				return "The field URL is missing in the URL template";
			case (ERROR_USUARI_PLANTILLA_URL):				
				return "The field USUARI is missing in the URL template";
			case (ERROR_CLAU_PLANTILLA_URL):				
				return "The field CLAU is missing in the URL template";
			case ERROR_END_SENSE_BEGIN:
				return "An END has been found without a BEGIN.";
			case DECLARE_SENSE_BEGIN:
				return "A DECLARE has been found without a preceding BEGIN";
			case ERROR_PARSEJANT_SOLUCIO_ALUMNE:
				return "An error has occurred while parsing the solution of the student";
			case ERROR_SOLUCIO_BUIDA:
				return "The solution cannot be empty";
		}
		
		// A code with no case, such as 0 or 25, leaves the switch and gets this text.
		return "Unexpected error";
	}
	
}

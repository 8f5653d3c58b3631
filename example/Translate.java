import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.stream.Collectors;

import org.elladex.essi.relalgebra.AlgebraException;
import org.elladex.essi.relalgebra.RelAlgebraToSQL;

/**
 * Reads relational algebra definitions from standard input and prints the SQL of the last one.
 * Connects with the arguments URL USER PASSWORD, or else JDBC_URL, JDBC_USER and JDBC_PASSWORD.
 */
public class Translate {

	public static void main(String[] args) throws Exception {
		String url = args.length > 0 ? args[0] : System.getenv("JDBC_URL");
		String user = args.length > 1 ? args[1] : System.getenv("JDBC_USER");
		String password = args.length > 2 ? args[2] : System.getenv("JDBC_PASSWORD");
		// Lines are joined with "\n" and no trailing newline, so translate gets one definition per
		// line; a blank line inside the input is rejected.
		String solution = new BufferedReader(new InputStreamReader(System.in)).lines().collect(Collectors.joining("\n"));

		try (Connection connection = DriverManager.getConnection(url, user, password)) {
			System.out.println(new RelAlgebraToSQL().translate(solution, connection,
					"SELECT table_name, column_name FROM information_schema.columns WHERE table_schema = current_schema()"));
		} catch (AlgebraException e) {
			// Only translation errors print as code and message with exit status 1; connection and
			// SQL failures propagate out of main.
			System.out.println(e.getCode() + ": " + e.getErrorMessage());
			System.exit(1);
		}
	}
}

/*
 * Integration tests that run RelAlgebraToSQL.translate against a live PostgreSQL and check both
 * the exact SQL text and the rows that SQL returns. A one-time setup creates three small tables,
 * emp, dept and boss, on one static connection shared by every test, and no test changes their
 * data. Each success case translates a multi-line solution, where later keys may use earlier ones,
 * and compares the SQL string before running it. Error cases compare the code and message of the
 * AlgebraException instead.
 */
package org.elladex.essi.relalgebra;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Runs against the server of scripts/with-postgres.sh, named by JDBC_URL, JDBC_USER and JDBC_PASSWORD.
 */
class RelAlgebraToSQLTest {

	/**
	 * Lists table and column names of the current schema, and is passed to every translate call,
	 * as Translate.main does.
	 */
	private static final String CATALOG =
			"SELECT table_name, column_name FROM information_schema.columns WHERE table_schema = current_schema()";
	/**
	 * Opened once in createSchema and closed in close, so each test relies on the setup having run
	 * first.
	 */
	private static Connection connection;

	@BeforeAll
	static void createSchema() throws SQLException {
		String url = System.getenv("JDBC_URL");
		// Stops at once with a hint when the environment is not set, rather than failing later
		// inside the driver.
		assertNotNull(url, "JDBC_URL is not set: run the tests through scripts/with-postgres.sh");
		connection = DriverManager.getConnection(url, System.getenv("JDBC_USER"), System.getenv("JDBC_PASSWORD"));
		try (Statement s = connection.createStatement()) {
			// Dropping first lets reruns start from the same rows. The data are chosen so Ann is
			// in both emp and boss, dept 40 has no employee, and emp 30 has no dept.
			s.execute("DROP TABLE IF EXISTS emp, dept, boss;"
					+ "CREATE TABLE emp (id int, name text, dept int, salary int);"
					+ "CREATE TABLE dept (did int, dname text, city text);"
					+ "CREATE TABLE boss (id int, name text, dept int, salary int);"
					+ "INSERT INTO emp VALUES (1, 'Ann', 10, 3000), (2, 'Bob', 20, 2000), (3, 'Cid', 10, 1500), (4, 'Dan', 30, 2500);"
					+ "INSERT INTO dept VALUES (10, 'Sales', 'Rome'), (20, 'IT', 'Oslo'), (40, 'HR', 'Lima');"
					+ "INSERT INTO boss VALUES (1, 'Ann', 10, 3000), (5, 'Eve', 20, 4000);");
		}
	}

	@AfterAll
	static void close() throws SQLException {
		connection.close();
	}

	/**
	 * A fresh translator is built per call, with the shared connection and catalog.
	 */
	private static String translate(String solution) throws AlgebraException {
		return new RelAlgebraToSQL().translate(solution, connection, CATALOG);
	}

	/** Translates, checks the SQL text, and returns the rows PostgreSQL gives for it, one "a,b" string each. */
	private static List<String> rows(String solution, String expectedSql) throws Exception {
		String sql = translate(solution);
		assertEquals(expectedSql, sql);
		List<String> rows = new ArrayList<String>();
		try (Statement s = connection.createStatement(); ResultSet rs = s.executeQuery(sql)) {
			// The width is read from metadata, so one helper serves results of any column count.
			int n = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				// Values are joined with commas in column order. Row order is that of the query,
				// which always ends in ORDER BY, so comparisons are stable.
				StringBuilder row = new StringBuilder(rs.getString(1));
				for (int i = 2; i <= n; i++)
					row.append(',').append(rs.getString(i));
				rows.add(row.toString());
			}
		}
		return rows;
	}

	private static void assertError(String code, String message, String solution) {
		// The solution text is passed as the message, so a failure shows which case broke.
		AlgebraException e = assertThrows(AlgebraException.class, () -> translate(solution), solution);
		assertEquals(code, e.getCode(), solution);
		assertEquals(message, e.getErrorMessage(), solution);
	}

	@Test
	void unaryOperations() throws Exception {
		// Projected columns are sorted by name (dept before name), keep the case written, and are
		// made DISTINCT and ordered.
		assertEquals(List.of("10,Ann", "10,Cid", "20,Bob", "30,Dan"),
				rows("A = EMP[name, dept]", "SELECT DISTINCT dept, name FROM EMP ORDER BY dept, name"));
		// The condition is copied as written, and AND binds tighter than OR. Ann passes on salary
		// and dept, Bob on name, and Cid (1500) and Dan (dept 30) fail.
		assertEquals(List.of("10,1,Ann,3000", "20,2,Bob,2000"),
				rows("A = EMP(salary >= 2000 AND dept = 10 OR name = 'Bob')",
						"SELECT DISTINCT DEPT, ID, NAME, SALARY FROM EMP WHERE salary >= 2000 AND dept = 10 OR name = 'Bob' ORDER BY DEPT, ID, NAME, SALARY"));
		// Parentheses are kept. Ann and Cid (dept 10, salary not 2000) pass, while Bob is cut by
		// salary 2000 and Dan by dept 30.
		assertEquals(List.of("10,1,Ann,3000", "10,3,Cid,1500"),
				rows("A = EMP((dept = 10 OR dept = 20) AND salary <> 2000)",
						"SELECT DISTINCT DEPT, ID, NAME, SALARY FROM EMP WHERE (dept = 10 OR dept = 20) AND salary <> 2000 ORDER BY DEPT, ID, NAME, SALARY"));
		// Renamed columns appear as "OLD as NEW". All columns are sorted by their resulting names:
		// D, ENAME, ID, SALARY.
		assertEquals(List.of("10,Ann,1,3000", "10,Cid,3,1500", "20,Bob,2,2000", "30,Dan,4,2500"),
				rows("A = EMP{name -> ename, dept -> d}",
						"SELECT DISTINCT DEPT as D, NAME as ENAME, ID, SALARY FROM EMP ORDER BY D, ENAME, ID, SALARY"));
		// The earlier key becomes a subquery aliased by its name, and its renamed column is usable
		// in the later condition.
		assertEquals(List.of("1,Ann,10,3000", "3,Cid,10,1500"),
				rows("A = EMP{dept -> orden}\nB = A(orden = 10)",
						"SELECT DISTINCT ID, NAME, ORDEN, SALARY FROM (SELECT DISTINCT ID, NAME, DEPT as ORDEN, SALARY FROM EMP ORDER BY ID, NAME, ORDEN, SALARY) A WHERE orden = 10 ORDER BY ID, NAME, ORDEN, SALARY"));
	}

	@Test
	void joins() throws Exception {
		// A theta join keeps both join columns and writes the condition with spaces removed. Dan
		// (dept 30) and HR (40) have no partner, which leaves three rows.
		assertEquals(List.of("Oslo,20,20,IT,2,Bob,2000", "Rome,10,10,Sales,1,Ann,3000", "Rome,10,10,Sales,3,Cid,1500"),
				rows("A = EMP[dept = did]DEPT",
						"SELECT DISTINCT CITY, DEPT, DID, DNAME, ID, NAME, SALARY FROM EMP, DEPT WHERE dept=did ORDER BY CITY, DEPT, DID, DNAME, ID, NAME, SALARY"));
		// With "*" inside the brackets, the right join column DID is dropped and every column is
		// qualified by its table alias.
		assertEquals(List.of("Oslo,IT,20,2,Bob,2000", "Rome,Sales,10,1,Ann,3000", "Rome,Sales,10,3,Cid,1500"),
				rows("A = EMP[dept * did]DEPT",
						"SELECT DISTINCT DEPT.CITY, DEPT.DNAME, EMP.DEPT, EMP.ID, EMP.NAME, EMP.SALARY FROM EMP EMP, DEPT DEPT WHERE EMP.dept = DEPT.did ORDER BY DEPT.CITY, DEPT.DNAME, EMP.DEPT, EMP.ID, EMP.NAME, EMP.SALARY"));
		// A bare "*" becomes NATURAL JOIN, so the shared DID column appears once.
		assertEquals(List.of("Oslo,20,IT,2,Bob,2000", "Rome,10,Sales,1,Ann,3000", "Rome,10,Sales,3,Cid,1500"),
				rows("A = EMP{dept -> did}\nB = A * DEPT",
						"SELECT DISTINCT CITY, DID, DNAME, ID, NAME, SALARY FROM (SELECT DISTINCT DEPT as DID, ID, NAME, SALARY FROM EMP ORDER BY DID, ID, NAME, SALARY) A NATURAL JOIN DEPT ORDER BY CITY, DID, DNAME, ID, NAME, SALARY"));
		// A joined column that starts another column's name, and a name holding AND, on derived operands.
		assertEquals(List.of("Oslo,IT,2,Bob,2000,20", "Rome,Sales,1,Ann,3000,10", "Rome,Sales,3,Cid,1500,10"),
				rows("A = DEPT{did -> d}\nB = EMP{dept -> stand}\nC = B[STAND * d]A",
						"SELECT DISTINCT A.CITY, A.DNAME, B.ID, B.NAME, B.SALARY, B.STAND FROM (SELECT DISTINCT ID, NAME, SALARY, DEPT as STAND FROM EMP ORDER BY ID, NAME, SALARY, STAND) B, "
						+ "(SELECT DISTINCT CITY, DID as D, DNAME FROM DEPT ORDER BY CITY, D, DNAME) A WHERE B.STAND = A.d ORDER BY A.CITY, A.DNAME, B.ID, B.NAME, B.SALARY, B.STAND"));
		// The product has 4 emp rows × 3 dept rows = 12 rows. Sorting by CITY puts Lima first,
		// paired with Ann, who has the lowest dept.
		List<String> product = rows("A = EMP _x_ DEPT",
				"SELECT DISTINCT CITY, DEPT, DID, DNAME, ID, NAME, SALARY FROM EMP, DEPT ORDER BY CITY, DEPT, DID, DNAME, ID, NAME, SALARY");
		assertEquals(12, product.size());
		assertEquals("Lima,10,40,HR,1,Ann,3000", product.get(0));
	}

	@Test
	void setOperations() throws Exception {
		// EMP and BOSS have the same columns, so both sides of each set operation list them alike.
		String columns = "DEPT, ID, NAME, SALARY";
		// The ORDER BY closes the whole compound query. Ann, present in both tables, is removed.
		assertEquals(List.of("10,3,Cid,1500", "20,2,Bob,2000", "30,4,Dan,2500"), rows("A = EMP - BOSS",
				"SELECT DISTINCT " + columns + " FROM EMP EXCEPT SELECT DISTINCT " + columns + " FROM BOSS ORDER BY " + columns));
		// 4 + 2 rows with Ann counted once gives 5.
		assertEquals(List.of("10,1,Ann,3000", "10,3,Cid,1500", "20,2,Bob,2000", "20,5,Eve,4000", "30,4,Dan,2500"), rows("A = EMP _u_ BOSS",
				"SELECT DISTINCT " + columns + " FROM EMP UNION SELECT DISTINCT " + columns + " FROM BOSS ORDER BY " + columns));
		assertEquals(List.of("10,1,Ann,3000"), rows("A = EMP _n_ BOSS",
				"SELECT DISTINCT " + columns + " FROM EMP INTERSECT SELECT DISTINCT " + columns + " FROM BOSS ORDER BY " + columns));
	}

	@Test
	void laterDefinitionsUseEarlierSymbolsAndTheLastIsTranslated() throws Exception {
		// Each key nests as a subquery aliased by its name, and only the last key, D, is the outer
		// query. Salary > 1800 keeps Ann, Bob and Dan, and the join then drops Dan (dept 30).
		assertEquals(List.of("IT,Bob", "Sales,Ann"),
				rows("A = EMP(salary > 1800)\nB = A[name, dept]\nC = B[dept = did]DEPT\nD = C[name, dname]",
						"SELECT DISTINCT dname, name FROM (SELECT DISTINCT CITY, DEPT, DID, DNAME, NAME FROM "
						+ "(SELECT DISTINCT dept, name FROM (SELECT DISTINCT DEPT, ID, NAME, SALARY FROM EMP WHERE salary > 1800 ORDER BY DEPT, ID, NAME, SALARY) A ORDER BY dept, name) B, "
						+ "DEPT WHERE dept=did ORDER BY CITY, DEPT, DID, DNAME, NAME) C ORDER BY dname, name"));
	}

	@Test
	void oneInstanceTranslatesSeveralSolutions() throws AlgebraException {
		// Reusing one instance must not carry symbols over: the second call's A is EMP[id], not
		// the earlier EMP[name].
		RelAlgebraToSQL translator = new RelAlgebraToSQL();
		translator.translate("A = EMP[name]", connection, CATALOG);
		assertEquals("SELECT DISTINCT id FROM (SELECT DISTINCT id FROM EMP ORDER BY id) A ORDER BY id",
				translator.translate("A = EMP[id]\nB = A[id]", connection, CATALOG));
	}

	@Test
	void inputErrors() {
		// A blank line between definitions is rejected, not skipped.
		assertError("ALG17", "There is an empty line in RA expression.", "A = EMP[name]\n\nB = A[name]");
		assertError("ALG01", "There is missing equality symbol in line of RA expression.", "A EMP[name]");
		assertError("ALG34", "Wrong key name (AB).", "AB = EMP[name]");
		// Keys are compared ignoring case, so a repeats A.
		assertError("ALG07", "There is a duplicate key in RA expression.", "A = EMP[name]\na = EMP[id]");
		assertError("ALG20", "An attribute (nome) does not exist or does not belong to the (EMP) table/key.", "A = EMP[nome]");
		assertError("ALG19", "Key or table (XYZ) does not exist.", "A = XYZ[name]");
		assertError("ALG04", "Remove the last comma in line of PROJECTION operation.", "A = EMP[name,]");
		assertError("ALG29", "There is a repeating attribute name (name) in PROJECTION operation.", "A = EMP[name, name]");
		// The "*" join dropped DID, so the later projection cannot find it in A.
		assertError("ALG20", "An attribute (did) does not exist or does not belong to the (A) table/key.",
				"A = EMP[dept * did]DEPT\nB = A[name, did]");
		assertError("ALG27", "There are unclosed quotes in RA expression line.", "A = EMP(name = 'Bob)");
		assertError("ALG18", "There is no any operation in RA expression line.", "A = EMP");
		assertError("ALG32", "There is a wrong number of attributes in UNION operation.", "A = EMP _u_ DEPT");
		// Joining a table naturally with itself leaves every column ambiguous.
		assertError("ALG35", "Column ambiguously defined in IMPLICIT NATURAL JOIN operation.", "A = EMP * EMP");
		// The message carries the naming rules over several lines and ends in a newline.
		assertError("ALG03", "Wrong attribute name (1x)\nIt can be up to 30 characters long.\n"
				+ "An identifier name should begin with a letter and may contain numeric digits.\n"
				+ "The only special character allowed in an identifier name is underscore (_).\n", "A = EMP{name -> 1x}");
		// "=>" is not an accepted join operator.
		assertError("ALG23", "There is wrong operator(s) definition in EQUI/THETA JOIN operation.", "A = EMP[dept => did]DEPT");
	}
}

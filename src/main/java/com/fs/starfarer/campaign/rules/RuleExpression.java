/*
 * Turns one rule condition or script line into either an operation on variables or a call to a
 * command, then evaluates it against a map of named memories. The constructor tokenizes the text,
 * strips an optional trailing score literal and picks at most one operator. It then fixes the
 * form: command, negation, binary, increment/decrement or bare read. Command names are turned into
 * class names once, through a static cache searched over configured packages. execute reads or
 * writes memory for variable forms or delegates to the resolved CommandPlugin, and isTrueFor
 * reduces that result to a boolean.
 */
package com.fs.starfarer.campaign.rules;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.rules.CommandPlugin;
import com.fs.starfarer.api.campaign.rules.ExpressionAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.Misc.Token;
import com.fs.starfarer.api.util.Misc.VarAndMemory;
import com.fs.starfarer.api.util.RuleException;
import com.fs.starfarer.loading.scripts.ScriptStore;
import com.fs.starfarer.settings.StarfarerSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;

public class RuleExpression implements ExpressionAPI {
	private boolean isCommand = false;
	private String commandClassName = null;
	private List<Token> commandArgs = null;
	private Operator operator = null;
	private Token leftToken, rightToken, expireToken;
	/**
	 * Trimmed source text, kept for error messages and returned by getString.
	 */
	private String String;
	/**
	 * Stays 1 unless the last token is a score literal.
	 */
	private int score = 1;
	/**
	 * Filled once by the static initializer; list order is the search priority in getCommandClass.
	 */
	private static final List<String> commandPackages = new ArrayList<String>();
	
	static {
		JSONArray packages;
		// If the settings array cannot be read, one built-in package is used; packages added
		// before a failing entry stay in the list.
		try {
			packages = StarfarerSettings.getSettingsJSON().getJSONArray("ruleCommandPackages");
			for (int i = 0; i < packages.length(); i++) {
				String pkg = packages.getString(i);
				commandPackages.add(pkg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			commandPackages.add("com.fs.starfarer.api.impl.campaign.rulecmd");
		}
	}
	
	/**
	 * Maps a command name to its fully qualified class; only successful lookups are stored, so a
	 * name that fails is searched again on every call.
	 */
	private static Map<String, String> commandClassCache = new HashMap<String, String>();  
	
	/**
	 * Tries each configured package in order and returns the first class that loads and
	 * instantiates. For example, with packages [a, b] and "Foo", it tries a.Foo then b.Foo. If
	 * none works, it throws a RuntimeException listing every package searched.
	 */
	public static String getCommandClass(String which) {
		if (which.startsWith("ilk")) {
			System.out.println("wefwefwef");
		}
		
		if (commandClassCache.containsKey(which)) {
			return commandClassCache.get(which);
		}
		// Collects searched package names, one per line, used only in the not-found message.
		String searched = "";
		
		for (String pkg : commandPackages) {
			searched += pkg + "\n";
			String commandClass = pkg + "." + which;
			// a package provides the command if the class can be loaded and instantiated from it
			try {
				// Loads without static initialization from the parent of the script class loader;
				// any failure, including a missing no-arg constructor, moves on to the next
				// package.
				Class.forName(commandClass, false, ScriptStore.getScriptLoader().getParent()).newInstance();
			} catch (Exception e) {
				continue;
			}
			commandClassCache.put(which, commandClass);
			return commandClass;
		}
		
		throw new RuntimeException("Command [" + which + "] not found in packages:\n" + searched);
	}
	
	public RuleExpression(String expression) {
		expression = expression.trim();
		this.String = expression;
		List<Token> tokens = Misc.tokenize(expression);
		if (tokens.isEmpty()) {
			throw new RuleException("No tokens found in string: [" + expression + "]");
		}
		
		// need to do this before removing other tokens, so this always needs to be the last part of the string
		Token lastToken = tokens.get(tokens.size() - 1);
		if (lastToken.isLiteral()) {
			String literalStr = lastToken.string;
			// For example, "$x = 5 score:3" sets score to 3 and drops that token. A non-numeric
			// suffix throws NumberFormatException here, outside the later try, so it is not
			// wrapped in RuleException.
			if (literalStr.startsWith("score:")) {
				score = Integer.parseInt(literalStr.substring(6));
				tokens.remove(lastToken);
			}
		}
		
		// Operator tokens that parseOperator does not know are ignored, but a second known
		// operator is rejected.
		for (Token token : tokens) {
			if (token.isOperator()) {
				Operator op = parseOperator(token.string);
				if (op != null && operator == null) {
					operator = op;
				} else if (op != null) {
					throw new RuleException("Multiple operators in string: [" + expression + "]");
				}
			}
		}
		
		try {
			// Token 0 is taken to be the "!" and token 1 its operand. For example, "!SomeCmd a b"
			// becomes a negated command with args [a, b], while "!$flag" becomes a negated
			// variable read.
			if (operator == Operator.NOT) {
				rightToken = null;
				if (!tokens.get(1).isVariable()) {
					commandClassName = getCommandClass(tokens.get(1).string);
					tokens.remove(0);
					tokens.remove(0);
					commandArgs = tokens;
					isCommand = true;
				} else {
					leftToken = tokens.get(1);
				}
				
			} else if (!tokens.get(0).isVariable()) {
				if (operator != null) {
					throw new RuleException("Operators (except for '!') not allowed in command invocations; operations must involve " +
							"at least one variable and it must be first: [" + expression + "]");
				}
				commandClassName = getCommandClass(tokens.get(0).string);
				tokens.remove(0);
				commandArgs = tokens;
				isCommand = true;
			} else if (operator != null) {
				if (operator != Operator.INCR && operator != Operator.DECR) {
					leftToken = tokens.get(0);
					rightToken = tokens.get(2);
					if (operator == Operator.ASSIGNMENT && tokens.size() > 3) {
						expireToken = tokens.get(3);
					} else {
						expireToken = null;
					}
				} else {
					// For "$n ++ 3", the expiry sits at index 2 because there is no right operand.
					leftToken = tokens.get(0);
					if (tokens.size() > 2) {
						expireToken = tokens.get(2);
					} else {
						expireToken = null;
					}
				}
			} else {
				// A lone variable with no operator becomes a plain read.
				operator = Operator.IS;
				leftToken = tokens.get(0);
			}
		} catch (RuntimeException e) {
			throw new RuleException(e);
		}
	}

	public int getScore() {
		return score;
	}
	
	/**
	 * Returns null for unknown operator text, which the constructor then ignores.
	 */
	private Operator parseOperator(String token) {
		Operator op = null;
		if (token.equals("=")) {
			op = Operator.ASSIGNMENT;
		} else if (token.equals("!")) {
			op = Operator.NOT;
		} else if (token.equals("!=")) {
			op = Operator.NOT_EQUAL;
		} else if (token.equals("==")) {
			op = Operator.EQUAL;
		} else if (token.equals(">=")) {
			op = Operator.GT_EQUAL;
		} else if (token.equals("<")) {
			op = Operator.LESS_THAN;
		} else if (token.equals("<=")) {
			op = Operator.LT_EQUAL;
		} else if (token.equals(">")) {
			op = Operator.GREATER_THAN;
		} else if (token.equals("++")) {
			op = Operator.INCR;
		} else if (token.equals("--")) {
			op = Operator.DECR;
		}
		return op;
	}
	
	
	/**
	 * Only a String equal to "true" (ignoring case and surrounding spaces) or Boolean.TRUE counts
	 * as true. Null results, which come from assignments and increments, and numbers give false.
	 */
	public boolean isTrueFor(String command, InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
		Object retVal = execute(command, dialog, memoryMap);
		if (retVal == null) return false;
		if (retVal instanceof String) {
			String str = (String) retVal;
			str = str.toLowerCase().trim();
			return str.equals("true");
		}
		if (retVal instanceof Boolean) {
			Boolean bool = (Boolean) retVal;
			if (bool == Boolean.TRUE) return true;
		}
		return false;
	}

	
	/**
	 * Fetches the plugin from ScriptStore on each call; variable forms never add options.
	 */
	public boolean doesCommandAddOptions() {
		if (!isCommand) return false;
		
		CommandPlugin plugin = (CommandPlugin) ScriptStore.createInstance(commandClassName);
		return plugin.doesCommandAddOptions();
	}
	
	public int getOptionOrder(Map<String, MemoryAPI> memoryMap) {
		if (!isCommand) return 0;
		
		CommandPlugin plugin = (CommandPlugin) ScriptStore.createInstance(commandClassName);
		return plugin.getOptionOrder(commandArgs, memoryMap);
	}

	/**
	 * Variable forms return a Boolean for tests, the raw value for a bare read, or null for
	 * writes. Command forms return the plugin's boolean, inverted under "!".
	 */
	public Object execute(String command, InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
		try {
			if (!isCommand) {
				String leftVar = null, rightVar = null;
				MemoryAPI leftMemory = null;
				MemoryAPI rightMemory = null;
				// Each operand variable is resolved to a name and the memory that holds it before
				// any operator runs.
				if (leftToken != null && leftToken.isVariable()) {
					VarAndMemory vam = leftToken.getVarNameAndMemory(memoryMap);
					leftVar = vam.name;
					leftMemory = vam.memory;
				}
				if (rightToken != null && rightToken.isVariable()) {
					VarAndMemory vam = rightToken.getVarNameAndMemory(memoryMap);
					rightVar = vam.name;
					rightMemory = vam.memory;
				}
				
				if (operator == Operator.IS) {
					if (!leftToken.isVariable()) {
						throw new RuleException("Expression without an operator must be a variable (" + this.String + ")");
					}
					// Returns the stored value unconverted; isTrueFor decides its truth.
					return leftMemory.get(leftVar);
				}
				if (operator == Operator.NOT) {
					if (!leftToken.isVariable()) {
						throw new RuleException("Operand of a ! (not) operator must be a variable (" + this.String + ")");
					}
					return !leftMemory.getBoolean(leftVar);
				}
				if (operator == Operator.INCR) {
					// Reads the value as a float, so a stored 2 becomes 3.0f after the increment.
					leftMemory.set(leftVar, leftMemory.getFloat(leftVar) + 1f);
					if (expireToken != null) {
						leftMemory.expire(leftVar, Float.parseFloat(expireToken.string));
					}
					return null;
				}
				if (operator == Operator.DECR) {
					leftMemory.set(leftVar, leftMemory.getFloat(leftVar) - 1f);
					if (expireToken != null) {
						leftMemory.expire(leftVar, Float.parseFloat(expireToken.string));
					}
					return null;
				}

				Object right = null;
				// Literals are kept as raw strings; numbers in them are parsed only where the
				// operator needs it.
				if (rightToken.isLiteral()) {
					right = rightToken.string;
				} else if (rightToken.isVariable()){
					right = rightMemory.get(rightVar);
				} else if (rightToken.isOperator()) {
					throw new RuleException("Right side of an operation can not be another operator (" + this.String + ")");
				}

				Object left = null;
				if (leftToken.isLiteral()) {
					left = leftToken.string;
				} else if (leftToken.isVariable()){
					left = leftMemory.get(leftVar);
				} else if (leftToken.isOperator()) {
					throw new RuleException("Left side of an operation can not be another operator (" + this.String + ")");
				}

				if (operator == Operator.ASSIGNMENT) {
					if (!leftToken.isVariable()) {
						throw new RuleException("Left side of an assignment must be a variable (" + this.String + ")");
					}
				
					// Stores the right operand as is: literal text, or the other variable's
					// current value.
					leftMemory.set(leftVar, right);
					if (expireToken != null) {
						leftMemory.expire(leftVar, Float.parseFloat(expireToken.string));
					}
					return null;
				}

				// When both sides are missing, only == holds.
				if (left == null && right == null) {
					if (operator == Operator.EQUAL) return true;
					return false;
				}

				if (left != null && right != null) {
					Object result = null;
					switch (operator) {
						case EQUAL:
							result = sameValue(left, right);
							break;
						case NOT_EQUAL:
							result = !sameValue(left, right);
							break;
						case GT_EQUAL:
							// Ordering compares the text of both sides parsed as floats;
							// non-numeric text throws NumberFormatException, which the outer
							// handler catches.
							if (Float.parseFloat(left.toString()) >= Float.parseFloat(right.toString())) {
								return true;
							} else {
								return false;
							}
						case LT_EQUAL:
							if (Float.parseFloat(left.toString()) <= Float.parseFloat(right.toString())) {
								return true;
							} else {
								return false;
							}
						case LESS_THAN:
							if (Float.parseFloat(left.toString()) < Float.parseFloat(right.toString())) {
								return true;
							} else {
								return false;
							}
						case GREATER_THAN:
							if (Float.parseFloat(left.toString()) > Float.parseFloat(right.toString())) {
								return true;
							} else {
								return false;
							}
					}
					return result;
				}

				// When exactly one side is missing, != holds unless the present side reads "null"
				// in any case. So "$x != null" with $x unset gives false.
				if (operator == Operator.NOT_EQUAL) {
					if (right != null && right.toString().toLowerCase().equals("null")) return false;
					if (left != null && left.toString().toLowerCase().equals("null")) return false;
					return true;
				}
				return false;
			}
		
			try {
				boolean result = ((CommandPlugin) ScriptStore.createInstance(commandClassName)).execute(command, dialog, commandArgs, memoryMap);
				
				if (operator == Operator.NOT) {
					result = !result;
				}
				return result;
			} catch (RuntimeException e) {
				logger.warn("Problem with command of class " + commandClassName + ": " + e.getMessage(), e);
				if (dialog != null) {
					dialog.getTextPanel().addParagraph(e.getClass().getSimpleName() + ": " + e.getMessage());
				} else {
					throw e;
				}
			}
		} catch (RuntimeException e) {
			logger.warn("Problem with command of class " + commandClassName + ": " + e.getMessage(), e);
			if (dialog != null) {
				dialog.getTextPanel().addParagraph(e.getClass().getSimpleName() + ": " + e.getMessage());
			} else {
				throw e;
			}
		}
		// Reached only after an error was shown in a dialog.
		return null;
	}

	private static Logger logger = Logger.getLogger(RuleExpression.class); 

	/**
	 * Whether == holds; != is its negation. Integers are widened to Float. When one side is a
	 * Float and the other a String, the string is parsed so text forms match. For example, stored
	 * 310 becomes 310.0, literal "310" parses to 310.0, and both print as "310.0". Text that does
	 * not parse stays a string and is compared as text.
	 */
	private static boolean sameValue(Object left, Object right) {
		if (left instanceof Integer) left = new Float((Integer) left);
		if (right instanceof Integer) right = new Float((Integer) right);
		if (left instanceof String || left instanceof Boolean || left instanceof Float) {
			if (right instanceof String || right instanceof Boolean || right instanceof Float) {
				if (left instanceof Float || right instanceof Float) {
					if (left instanceof Float && right instanceof String) {
						try {
							right = new Float(Float.parseFloat((String) right));
						} catch (Throwable e) {
							
						}
					}
					if (right instanceof Float && left instanceof String) {
						try {
							left = new Float(Float.parseFloat((String) left));
						} catch (Throwable e) {
							
						}
					}
				}
				
				return left.toString().equals(right.toString());
			}
		}
		return left.equals(right);
	}

	public String getCommandClass() {
		return commandClassName;
	}

	/**
	 * Evaluates sample expressions against one "local" memory and prints each result; the
	 * assignment lines print false because writes return null.
	 */
	public static void main(String[] args) {
		Map<String, MemoryAPI> map = new HashMap<String, MemoryAPI>();
		MemoryAPI memory = new Memory();
		memory.set("$trigger", "OpenInteractionDialog");
		memory.set("$tag:comm_relay", "true");
		memory.set("$timesSeenPlayer", 11);
		map.put("local", memory);
		
		System.out.println(new RuleExpression("$tag:comm_relay").isTrueFor(null, null, map));
		System.out.println(new RuleExpression("!$commSnifferInstalled").isTrueFor(null, null, map));
		System.out.println(new RuleExpression("$timesSeenPlayer > 10").isTrueFor(null, null, map));
		System.out.println(new RuleExpression("$playerFleetPoints >=10").isTrueFor(null, null, map));
		System.out.println(new RuleExpression("$credits < 2000").isTrueFor(null, null, map));
		System.out.println(new RuleExpression("$supplies != 10").isTrueFor(null, null, map));
		System.out.println(new RuleExpression("$crew<=310").isTrueFor(null, null, map));
		System.out.println(new RuleExpression("$shipsInFleet = \"310\"").isTrueFor(null, null, map));
		System.out.println(new RuleExpression("$shipsInFleet==310").isTrueFor(null, null, map));
		System.out.println(new RuleExpression("$timesSeen=2").isTrueFor(null, null, map));
	}

	public String getString() {
		return String;
	}

}

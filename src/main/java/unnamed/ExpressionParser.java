/*
 * Serves two unrelated roles through its four untyped fields. Built from a string, it tokenizes an
 * arithmetic expression in toRpn and reorders the tokens with the shunting-yard algorithm. It
 * returns an ExpressionEvaluator over the postfix token array and the custom function names. Built
 * from a TaskScheduler and a TaskLauncher, schedule and cancel track one pending runnable per
 * ScheduledTask in an insertion-ordered map, guarded by a plain lock object. Each method casts the
 * fields to the types its own constructor stored, so methods of one role expect an instance built
 * for that role.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.Stack;

public final class ExpressionParser {
    /**
     * Parser role: keeps the text and creates empty maps for custom functions and operators and a
     * set of variable names, all read by toRpn.
     */
    public ExpressionParser(String expression) {
        // A null, empty or whitespace-only expression is rejected here.
        if (expression == null || expression.trim().length() == 0) {
            ThrowUtils.throwIllegalArgumentMessage("Expression can not be empty");
            throw null;
        }
        this.expression = expression;
        functions = new HashMap<Object, Object>(4);
        operators = new HashMap<Object, Object>(4);
        constants = new HashSet<Object>(4);
    }

    /**
     * Operands (token types 1 and 6) go straight to output; operators (2), functions (3) and
     * opening brackets (4) wait on the stack; a closing bracket (5) or separator (7) flushes it.
     * For example, "f(1,2)" with a known function f yields 1 2 f: f and the bracket are pushed,
     * the numbers are output, and the closing bracket pops the bracket and then f.
     */
    public ExpressionEvaluator toRpn() {
        HashMap functions = (HashMap) this.functions;
        HashSet constants = (HashSet) this.constants;
        String expression = (String) this.expression;
        if (expression.length() == 0) {
            ThrowUtils.throwIllegalArgumentMessage("The expression can not be empty");
            return null;
        }

        // built-in constants are known as variables
        constants.add("pi");
        constants.add("\u03c0");
        constants.add("e");
        constants.add("\u03c6");

        /*
         * Check if there are duplicate vars/functions
         */
        for (String var : (HashSet<String>) constants) {
            // A variable sharing its name with a custom or built-in function is rejected before
            // scanning, e.g. when a custom function is registered as "pi".
            if (FunctionFactory.find(var) != null || functions.containsKey(var)) {
                ThrowUtils.throwIllegalArgumentMessage(
                        EditTextHelper.joinParts("A variable can not have the same name as a function [", var, "]"));
                return null;
            }
        }

        HashMap operators = (HashMap) this.operators;
        Stack<Token> stack = new Stack<Token>();
        ArrayList<Token> output = new ArrayList<Token>();
        Token previousToken = null;
        // Scanning uses the trimmed text, so the last character is never whitespace.
        char[] expressionCharArray = expression.trim().toCharArray();
        int expressionLength = expressionCharArray.length;
        char ch;
        // Read position in the trimmed characters; each branch below either advances it or, for an
        // implied '*', leaves it so that the same character is scanned again.
        int fastForward = 0;

        while (expressionCharArray.length > fastForward) {
            ch = expressionCharArray[fastForward];

            // skip white spaces
            while (Character.isWhitespace(ch)) {
                fastForward++;
                ch = expressionCharArray[fastForward];
            }

            final Token token;
            if (Character.isDigit(ch) || ch == '.') {
                // a number may not directly follow another number
                if (previousToken != null && previousToken.type == 1) {
                    String msg = "Unable to parse char '" + ch + "' (Code:" + ((int) ch) + ") at [" + fastForward + "]";
                    throw new IllegalArgumentException(msg);
                }
                // If a numerical is next to a variable it is a actually a multiply
                // ex: x2 = x * 2
                if (previousToken != null && previousToken.type != 2 && previousToken.type != 4
                        && previousToken.type != 3 && previousToken.type != 7) {
                    // The '*' is emitted without moving fastForward, so the next pass reads the
                    // digit again, now after an operator, as a number.
                    token = new OperatorToken(OperatorFactory.create('*', 2));
                } else {
                    // read a number
                    int end = fastForward + 1;
                    // A number runs over digits, dots, 'e' or 'E', and a sign right after 'e' or
                    // 'E'; "1.5e-3+x" reads 1.5e-3 and stops at '+'.
                    if (expressionLength > end) {
                        int numberLength = 1;
                        int position;
                        while (true) {
                            position = fastForward + numberLength;
                            if (expressionLength <= position) {
                                break;
                            }
                            char current = expressionCharArray[position];
                            char previous = expressionCharArray[position - 1];
                            boolean afterExponent = previous == 'e' || previous == 'E';
                            if (!Character.isDigit(current) && current != '.' && current != 'e' && current != 'E'
                                    && (!afterExponent || current != '-' && current != '+')) {
                                break;
                            }
                            numberLength++;
                            end++;
                        }
                        // position now points at the last accepted character.
                        position--;
                        char last = expressionCharArray[position];
                        // a trailing exponent marker is not part of the number
                        if (last == 'e' || last == 'E') {
                            // For "2e" the run is "2e"; dropping the 'e' parses 2, and the 'e' is
                            // then read on the next pass as the constant e with an implied '*'.
                            numberLength--;
                            end--;
                        }
                        // A malformed run such as "1.2.3" makes parseDouble throw
                        // NumberFormatException.
                        double value = Double.parseDouble(String.valueOf(expressionCharArray, fastForward, numberLength));
                        token = new NumberToken(value);
                    } else {
                        // A digit or dot that is the last character is parsed on its own; a lone
                        // "." throws NumberFormatException.
                        double value = Double.parseDouble(String.valueOf(ch));
                        token = new NumberToken(value);
                    }
                    fastForward = end;
                }
            } else if (ch == ',') {
                fastForward++;
                token = new Separator(7);
            } else if (ch == '(' || ch == '{' || ch == '[') {
                if (previousToken != null && previousToken.type != 2 && previousToken.type != 4
                        && previousToken.type != 3 && previousToken.type != 7) {
                    // The same implied '*' applies before an opening bracket, so "2(3)" and ")("
                    // multiply; fastForward stays put and the bracket is read on the next pass.
                    token = new OperatorToken(OperatorFactory.create('*', 2));
                } else {
                    // All three bracket kinds give the same opening token, and closing is matched
                    // only by type, so "(1]" is accepted.
                    token = new FixedLengthBuffer(4);
                    fastForward++;
                }
            } else if (ch == ')' || ch == '}' || ch == ']') {
                token = new IntBackedWrapper(5);
                fastForward++;
            } else {
                char[] symbols = Operator.SYMBOLS;
                boolean isOperatorChar = false;
                // Only the first 18 entries of Operator.SYMBOLS count as operator characters.
                for (int i = 0; i < 18; i++) {
                    if (ch == symbols[i]) {
                        isOperatorChar = true;
                        break;
                    }
                }

                if (isOperatorChar) {
                    // current char is in the Op Char set (+ - / *, ^...), collect the whole run of such chars
                    StringBuilder builder = new StringBuilder();
                    builder.append(ch);
                    int opLen = 1;
                    collect:
                    while (true) {
                        int position = fastForward + opLen;
                        if (expressionLength <= position) {
                            break;
                        }
                        char next = expressionCharArray[position];
                        for (int i = 0; i < 18; i++) {
                            if (next == symbols[i]) {
                                opLen++;
                                builder.append(expressionCharArray[position]);
                                continue collect;
                            }
                        }
                        break;
                    }

                    // shorten the run until it names a known operator
                    Operator op;
                    while (true) {
                        if (builder.length() <= 0) {
                            op = null;
                            break;
                        }
                        String opName = builder.toString();
                        if (operators != null) {
                            op = (Operator) operators.get(opName);
                        } else {
                            op = null;
                        }
                        // A single character missing from the custom map goes to OperatorFactory,
                        // with the operand count chosen from the previous token.
                        if (op == null && opName.length() == 1) {
                            // a single char is unary when nothing or an opening element precedes it
                            int argc;
                            if (previousToken == null || previousToken.type == 4 || previousToken.type == 7) {
                                argc = 1;
                            } else if (previousToken.type == 2) {
                                Operator previousOp = ((OperatorToken) previousToken).operator;
                                int operandCount = previousOp.operandCount;
                                if (operandCount == 2 || operandCount == 1 && !previousOp.leftAssociative) {
                                    argc = 1;
                                } else {
                                    argc = 2;
                                }
                            } else {
                                argc = 2;
                            }
                            op = OperatorFactory.create(opName.charAt(0), argc);
                        }
                        if (op != null) {
                            break;
                        }
                        builder.setLength(builder.length() - 1);
                    }
                    // Only the kept name's length is consumed, so dropped characters are scanned
                    // again. For "2*-3" with no custom "*-", the run shrinks to "*", which is
                    // binary after 2. The next pass reads "-" after that operator as unary.
                    fastForward = builder.length() + fastForward;
                    token = new OperatorToken(op);
                } else if (!Character.isLetter(ch) && ch != '_') {
                    // Any other character that is neither a letter nor '_' ends parsing, with its
                    // code and position in the message.
                    String msg = "Unable to parse char '" + ch + "' (Code:" + ((int) ch) + ") at [" + fastForward + "]";
                    throw new IllegalArgumentException(msg);
                } else if (previousToken != null && previousToken.type != 2 && previousToken.type != 4
                        && previousToken.type != 3 && previousToken.type != 7) {
                    // If a variable is next to a number, variable or right parenthesis it is actually a multiply
                    // ex: (x-1)y = (x-1) * y
                    token = new OperatorToken(OperatorFactory.create('*', 2));
                } else {
                    // The current character is a letter or '_' so it is a function or variable
                    final int startPosition;
                    if (expressionLength <= fastForward) {
                        startPosition = fastForward + 1;
                    } else {
                        startPosition = fastForward;
                    }
                    Token lastValidToken = null;
                    int lastValidLen = 1;
                    int tokenLen = 1;
                    // the longest name that is a variable or a function wins
                    for (int position = fastForward; expressionLength > position; position = fastForward + tokenLen - 1) {
                        char current = expressionCharArray[position];
                        if (!Character.isLetter(current) && !Character.isDigit(current)
                                && current != '_' && current != '.') {
                            break;
                        }
                        final String varOrFunction = new String(expressionCharArray, fastForward, tokenLen);
                        if (constants != null && constants.contains(varOrFunction)) {
                            lastValidToken = new VariableToken(varOrFunction);
                            lastValidLen = tokenLen;
                        } else {
                            Function function;
                            if (functions != null) {
                                function = (Function) functions.get(varOrFunction);
                            } else {
                                function = null;
                            }
                            // Custom functions are looked up before FunctionFactory, so a custom
                            // function hides a built-in one of the same name.
                            if (function == null) {
                                function = FunctionFactory.find(varOrFunction);
                            }
                            if (function != null) {
                                lastValidToken = new FunctionToken(function);
                                lastValidLen = tokenLen;
                            }
                        }
                        tokenLen++;
                    }
                    // When no prefix matched, the error carries the whole text, the start and how
                    // far the scan got.
                    if (lastValidToken == null) {
                        String contents = new String(expressionCharArray);
                        throw new ExpressionException(contents, startPosition, tokenLen);
                    }
                    // Only the matched prefix is consumed; the rest of the run is scanned again as
                    // a new token.
                    fastForward = startPosition + lastValidLen;
                    token = lastValidToken;
                }
            }

            switch (token.type) {
                case 1:
                case 6:
                    output.add(token);
                    break;

                case 2:
                    // The top operator is popped unless the new one is unary over a binary one,
                    // has higher precedence, or is right-associative with equal precedence. For
                    // "2-3-4" with a left-associative '-', the second '-' pops the first, giving 2
                    // 3 - 4 -.
                    while (!stack.empty() && stack.peek().type == 2) {
                        OperatorToken o1 = (OperatorToken) token;
                        OperatorToken o2 = (OperatorToken) stack.peek();
                        Operator operator = o1.operator;
                        int operandCount = operator.operandCount;
                        int precedence = operator.precedence;

                        // Compare the operand count, associativity and precedence
                        if (operandCount == 1 && o2.operator.operandCount == 2
                                || (!operator.leftAssociative || precedence > o2.operator.precedence)
                                && precedence >= o2.operator.precedence) {
                            break;
                        }

                        // Pop from stack to output if the symbols pass the above conditions
                        output.add(stack.pop());
                    }
                    stack.push(token);
                    break;

                // Functions wait on the stack until the closing bracket after their arguments.
                case 3:
                    stack.add(token);
                    break;

                case 4:
                    stack.push(token);
                    break;

                case 5:
                    // Until the token at the top of the stack is a left-paren, pop operators off the stack
                    while (stack.peek().type != 4) {
                        output.add(stack.pop());
                    }

                    // Drop the left parenthesis itself
                    stack.pop();

                    // A function in front of the parentheses goes to the output as well
                    if (!stack.isEmpty() && stack.peek().type == 3) {
                        output.add(stack.pop());
                    }
                    break;

                case 7:
                    // Flushes the finished argument; a comma outside any bracket, as in "1,2",
                    // finds no opening bracket and is rejected below.
                    while (!stack.empty() && stack.peek().type != 4) {
                        output.add(stack.pop());
                    }
                    // If no left-paren, mismatched parentheses
                    if (stack.empty() || stack.peek().type != 4) {
                        // Blame the user
                        ThrowUtils.throwIllegalArgumentMessage("Misplaced function separator ',' or mismatched parentheses");
                        return null;
                    }
                    break;

                default:
                    ThrowUtils.throwIllegalArgumentMessage("Unknown Token type encountered. This should not happen");
                    return null;
            }
            previousToken = token;
        }

        // Geez done, we cannot leave without popping off all the ops from the stack to the output
        while (!stack.empty()) {
            Token op = stack.pop();
            if (op.type == 5 || op.type == 4) {
                ThrowUtils.throwIllegalArgumentMessage("Mismatched parentheses detected. Please check the expression");
                return null;
            }
            output.add(op);
        }
        Token[] tokens = output.toArray(new Token[output.size()]);
        // The evaluator gets the keys of the custom-function map along with the postfix tokens.
        Set functionNames = functions.keySet();
        return new ExpressionEvaluator(tokens, functionNames);
    }

    /**
     * Removes the task's runnable while holding the lock and cancels it with the scheduler after
     * the lock is released; an unknown task does nothing.
     */
    public final void cancel(ScheduledTask scheduledTask) {
        Runnable task = null;
        synchronized (operators) {
            task = ((LinkedHashMap<ScheduledTask, Runnable>) constants).remove(scheduledTask);
        }
        if (task != null) {
            ((TaskScheduler) expression).cancel(task);
        }
    }

    public final void schedule(ScheduledTask scheduledTask) {
        // A new runnable is made on every call, even while the same task is still pending.
        ScheduledTaskRunnable runnable = new ScheduledTaskRunnable(this, scheduledTask);

        Runnable exists = null;
        synchronized (operators) {
            // put replaces any runnable stored for the same task. The earlier runnable is then
            // cancelled with the scheduler, so a later cancel reaches the only pending one.
            exists = ((LinkedHashMap<ScheduledTask, Runnable>) constants).put(scheduledTask, runnable);
        }
        if (exists != null) {
            ((TaskScheduler) expression).cancel(exists);
        }

        TaskScheduler taskScheduler = (TaskScheduler) expression;
        // the delay of an hour and a half
        taskScheduler.scheduleWithDelay(runnable, 5400000L);
    }

    // When used as a task tracker the fields hold the scheduler, the launcher, a lock and the pending tasks.
    public ExpressionParser(TaskScheduler scheduler, TaskLauncher launcher) {
        this.expression = scheduler;
        this.functions = launcher;
        operators = new Object();
        constants = new LinkedHashMap<>();
    }

    public final Object expression;
    public final Object functions;
    public final Object operators;
    public final Object constants;
}

// Stand-in for the semantic parser SDK's parse result (the time and date entities it finds in a
// to-do's text), carried as the to-do view model's field and parameters name it. The parser is not
// on this host and the view model reports it unsupported, so no result is made.
package u8;

public class a_2 {
}

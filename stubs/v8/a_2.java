// Stand-in for the semantic parser SDK's parser tool, carried as the to-do view model's field names
// it. The parser and its model files are not on this host, so no tool is made.
package v8;

public class a_2 {
}

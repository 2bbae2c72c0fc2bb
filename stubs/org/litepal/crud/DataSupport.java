// Stand-in for LitePal's DataSupport (not served here): an empty base class; nothing calls its members.
package org.litepal.crud;

public class DataSupport {
}

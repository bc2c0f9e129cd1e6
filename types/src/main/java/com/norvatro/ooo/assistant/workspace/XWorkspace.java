/*
 * Declares a UNO interface, extending XWorkplaceBase, that returns a workspace's member entities
 * and reports whether those members may be viewed.
 */
package com.norvatro.ooo.assistant.workspace;

import com.norvatro.ooo.assistant.XWorkplaceBase;
import com.norvatro.ooo.assistant.entities.XEntity;
import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;

public interface XWorkspace extends XWorkplaceBase {
   TypeInfo[] UNOTYPEINFO = new TypeInfo[]{new MethodTypeInfo("listMembers", 0, 0), new MethodTypeInfo("mayViewMembers", 1, 0)};

   XEntity[] listMembers();

   boolean mayViewMembers();
}

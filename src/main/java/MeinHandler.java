/*
 * Turns SAX events of a VoiceXML document into a tree of VxItem objects. startElement creates an
 * item for each container tag, pushes the current item on a stack and makes the new one active;
 * endElement pops the parent and attaches the finished child to it, while tags such as audio,
 * value, submit or goto attach directly to the active item. Forms, menus and scripts are collected
 * as top-level items in vxItems, read through getVxItems. A nesting counter decides which
 * character data reaches the active item, and the end of the document is signalled by an
 * exception.
 */
import java.util.Stack;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

     class MeinHandler extends DefaultHandler
     {
      /**
       * Console tracing is printed only when this is above 0; the value is shared by all handlers.
       */
      static int verbose = 0;
      Vector vxItems = new Vector();
      /**
       * Depth of open elements whose text is kept: prompt, noinput, help, option, script and
       * choice raise it at their start and lower it at their end.
       */
      int IN_KEY = 0;
      /**
       * Holds the parent of each open container element, so endElement can restore it as the
       * active item.
       */
      Stack stack = new Stack();

      VxItem active ;
      /**
       * The form most recently opened; each clear element is bound to it.
       */
      VxItem kontext = null;    
      VGui vgui = null;

      MeinHandler() {}
      /**
       * Besides keeping the VGui for messages, passes the same instance to TextOut and VxItem.
       */
      MeinHandler(VGui vg)
      {
         vgui = vg;
         TextOut.setVGui(vg);
         VxItem.setVGui(vg);
      }
      
            public Vector getVxItems(){return vxItems;}

      public void startDocument()
      {
        
      }

      /**
       * Both names are checked because a parser that is not namespace-aware may report an empty
       * local name, while a namespace-aware one may carry a prefix in the qualified name.
       */
      boolean matchesType(String type, String localName, String qName)
      {
         if (localName.equals(type)||qName.equals(type))
            return true;
         return false;
      }

      public void startElement(String uri, 
                               String localName, 
                               String qName,                               
                               Attributes attributes)
      {

         if(matchesType("prompt",localName,qName))
         {
            stack.push(active);
            active = new VxPrompt();
            if (attributes.getValue("timeout")!=null)
               active.setTimeout(attributes.getValue("timeout"));
            setIN_KEY(getIN_KEY()+1); 
         }
         else if(matchesType("if",localName,qName))
         {
            stack.push(active);
            active = new VxIf();
            ((VxIf)active).setCond(attributes.getValue("cond")); 
         }
         else if(matchesType("noinput",localName,qName))
         {
            stack.push(active);
            active = new VxBlock();
            setIN_KEY(getIN_KEY()+1); 
         }
         else if(matchesType("help",localName,qName))
         {
            stack.push(active);
            active = new VxBlock();
            setIN_KEY(getIN_KEY()+1); 
         }
         else if(matchesType("form",localName,qName))
         {    
            // A form does not push the current item: it starts a new top-level item that is added
            // to vxItems when the form ends.
            active = new VxForm();
            kontext = active;
            active.setID(attributes.getValue("id"));
         }
         else if(matchesType("field",localName,qName))
         {    
            stack.push(active);
            active = new VxField();
            active.setName(attributes.getValue("name"));
         }
         else if(matchesType("initial",localName,qName))
         {    
            stack.push(active);
            active = new VxInitial();
            active.setName(attributes.getValue("name"));
         }
         else if(matchesType("menu",localName,qName))
         {    
            // Like form, a menu replaces the active item without pushing it and becomes a
            // top-level item; only its name attribute is read.
            active = new VxMenu();
            for (int i=0; i<attributes.getLength(); i++)
            {
               String l = attributes.getLocalName(i);
               // An empty local name is replaced by the qualified name, for the same reason as in
               // matchesType.
               if ("".equals(l))
                  l = attributes.getQName(i);
               if (verbose>0)
                  System.out.println(l + ":" + attributes.getValue(i)+"");
               if (l.equals("name"))
                  active.setName(attributes.getValue(i));
            }
         }
         else if(matchesType("block",localName,qName))
         {    
            stack.push(active);
            active = new VxBlock();
            for (int i=0; i<attributes.getLength(); i++)
            {
               String l = attributes.getLocalName(i);
               if ("".equals(l))
                  l = attributes.getQName(i);
               if (verbose>0)
                  System.out.println(l + ":" + attributes.getValue(i)+"");
               if (l.equals("name"))
                  active.setName(attributes.getValue(i));
               else
                  if (l.equals("expr"))
                     active.setExpr(attributes.getValue(i));
            }
         }
         else if(matchesType("audio",localName,qName))
         {    
            // Each src or expr attribute appends its own VxAudio, so an audio tag carrying both
            // yields two audio items on the active element.
            for (int i=0; i<attributes.getLength(); i++)
            {
               String l = attributes.getLocalName(i);
               if ("".equals(l)) 
                  l = attributes.getQName(i);
               if (verbose>0)
                  System.out.println(l + ":" + attributes.getValue(i)+"");
               if (l.equals("src"))
                  active.append(new VxAudio(attributes.getValue(i)));
               else
                  if (l.equals("expr"))
                  {
                     VxAudio vx = new VxAudio();
                     vx.setExpr(attributes.getValue(i));
                     active.append(vx);
                  }
            }
         }
         else if(matchesType("value",localName,qName))
         {
            String expr = attributes.getValue("expr");
            active.append(new VxValue(expr));
         }
         else if(matchesType("submit",localName,qName))
         {
            String next = attributes.getValue("next");
            String namelist = attributes.getValue("namelist");
            System.out.println("adding submit to "+active.getName());
            active.add(new VxSubmit(next,namelist));
         }
         else if(matchesType("reprompt",localName,qName))
         {
            active.setReprompt();
         }
         else if(matchesType("grammar",localName,qName))
         {
            String src = attributes.getValue("src");
            VxGrammar g = new VxGrammar(src);
            active.setGrammar(g);
         }
         else if(matchesType("clear",localName,qName))
         {
            VxClear v = new VxClear();
            // The clear is bound to the enclosing form recorded in kontext, not to the active item
            // it is attached to.
            v.setKontext(kontext);
            active.add(v);
            System.out.println("adding clear  to "+active.getName());
         }
     else if(matchesType("goto",localName,qName))
     {
        // The goto keeps expr, nextitem and next as given; an absent attribute arrives from SAX as
        // null.
        VxGoto v = new VxGoto();

        v.setExpr(attributes.getValue("expr"));
        v.setNextItem(attributes.getValue("nextitem"));
        v.setNext(attributes.getValue("next"));           
        active.add(v);
        System.out.println("adding goto  to "+active.getName());
     }
         else if(matchesType("option",localName,qName))
         {    
            stack.push(active);
            active = new VxOption();
            active.setValue(attributes.getValue("value")); 
            setIN_KEY(getIN_KEY()+1); 
         }
         else if(matchesType("script",localName,qName))
         {    
            // A script is handled like a top-level item: it replaces the active item without
            // pushing and is added to vxItems at its end.
            active = new VxScript();
            setIN_KEY(getIN_KEY()+1);              
         }
         else if(matchesType("choice",localName,qName))
         {    
            stack.push(active);
            VxChoice vc = new VxChoice();
            String d = attributes.getValue("next");
            if (d!=null)
               vc.setDest(d);
            
            active = vc;
            setIN_KEY(getIN_KEY()+1); 
         }
         else if(matchesType("vxml",localName,qName))
         {
            // we start with loading a file
            // -> reset ValidationMessages
            vgui.resetValidationMessages();
         }
         else
         { 
            // Any other tag is reported both on the console and to the VGui, and parsing
            // continues.
            String msg = "unsupported VXML tag: "+localName+"/"+qName;
            System.out.println(msg);
            vgui.appendSupport(msg);
         }
      }

      public void endElement(String uri, 
                             String localName, 
                             String qName
                             )
      {
         if (verbose>0)
         System.out.println("endElement qname: "+qName);
         // Ending a top-level form or menu collects the active item; nothing is popped because its
         // start pushed nothing.
         if(matchesType("form",localName,qName))
         {    
            vxItems.add(active);
         }
         else if(matchesType("menu",localName,qName))
         {    
            vxItems.add(active);
         }
         else if(matchesType("field",localName,qName)
                 | matchesType("initial",localName,qName))
         {    
            // Field, initial, block and if all restore their parent from the stack and append
            // themselves to it as an ordinary child.
            VxItem tmp = (VxItem)stack.pop();
            tmp.add(active);
            active = tmp;
         }
         else if(matchesType("block",localName,qName))
         {    
            VxItem tmp = (VxItem)stack.pop();
            tmp.add(active);
            active = tmp;
         }
         else if(matchesType("prompt",localName,qName))
         {

            if (verbose>0)
               System.out.println("active: "+active +" "+active.getName());
            setIN_KEY(getIN_KEY()-1);
            VxItem tmp = (VxItem)stack.pop();
            // A prompt is attached to its parent through setPrompt rather than add, so it is kept
            // apart from the ordinary children.
            tmp.setPrompt((VxPrompt)active);
            active = tmp;
         }
         else if(matchesType("if",localName,qName))
         {
            if (verbose>0)
               System.out.println("active: "+active +" "+active.getName());
            VxItem tmp = (VxItem)stack.pop();
            tmp.add(active);
            active = tmp;
         }
         else if(matchesType("noinput",localName,qName))
         {    
            setIN_KEY(getIN_KEY()-1);
            VxItem tmp = (VxItem)stack.pop();
            // noinput and help bodies are parsed as VxBlock and handed to the parent through their
            // own setters.
            tmp.setNoInput((VxBlock)active);
            active = tmp;
         }
         else if(matchesType("help",localName,qName))
         {    
            setIN_KEY(getIN_KEY()-1);
            VxItem tmp = (VxItem)stack.pop();

            tmp.setHelp((VxBlock)active);
            active = tmp;
         }
         
         else if(matchesType("audio",localName,qName))
         {    
            if (verbose>0)
               System.out.println("audio uri: "+uri);
         }
         else if(matchesType("vxml",localName,qName))
         {
            if (verbose>0)
               System.out.println("END VXML");
         }
         else if(matchesType("option",localName,qName))
         {    
            setIN_KEY(getIN_KEY()-1);
            // The popped parent is cast to VxField, so an option must appear directly inside a
            // field; anything else stops the parse with a ClassCastException.
            VxOption tmp = (VxOption)active;
            active = (VxItem)stack.pop();
            ((VxField)active).addOption(tmp);
         }
         else if(matchesType("script",localName,qName))
         {    
            setIN_KEY(getIN_KEY()-1);
            vxItems.add(active);
         }
         else if(matchesType("choice",localName,qName))
         {    
            setIN_KEY(getIN_KEY()-1);
            // Likewise a choice must sit directly inside a menu, whose VxMenu receives it through
            // addChoice.
            VxChoice tmp = (VxChoice)active;
            active = (VxItem)stack.pop();
            ((VxMenu)active).addChoice(tmp);
         }
      }

      /**
       * Text is appended to the active item only while the counter is above 0, so text inside a
       * prompt is kept, including text in an if nested within it, while text in a block or field
       * outside those elements is dropped. The local buffer serves only the verbose output.
       */
      public void characters(char [] ch, int start, int length)
      {
         if ( getIN_KEY() > 0){
            StringBuffer buf = new StringBuffer();
            buf.append(ch,start,length);  
            active.append(ch,start,length);  
            if (verbose>0)
               System.out.println(buf.toString());
         }
      }  

      public int getIN_KEY()
      {
         return IN_KEY;
      }

      public void setIN_KEY(int i)
      {
         IN_KEY = i;
      }

      /**
       * Throws SAXException with the message EOF once the whole document has been handled, so the
       * caller receives normal completion as this exception and must catch it.
       */
      public void endDocument() throws SAXException
      {
         System.out.println("End of Document");
         throw   new SAXException("EOF");
      }

     }

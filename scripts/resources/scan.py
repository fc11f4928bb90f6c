# Finds each resource name the code uses (R.type.name or a bare number) and its number in the
# first commit's R$ tables; gen.py then writes res/values (public.xml, ids, strings, colours...),
# res/anim and placeholder drawables from it. Run: python3 scripts/resources/scan.py && python3 scripts/resources/gen.py
import re, os, json, collections
import sys
BASE=os.path.abspath(os.path.join(os.path.dirname(__file__),'..','..'))
ROOT=BASE+'/src/main/java'
PKGS={'com/fenteria/mystyle':'com.fenteria.mystyle','com/obtazo/library':'com.obtazo.library','com/fenteria/lib/chat/android':'com.fenteria.lib.chat.android'}
tables=collections.defaultdict(dict)   # type -> name -> number
conflicts=[]
styleables={}  # name -> list of (attrname, idx)
for d,pkg in PKGS.items():
    for f in os.listdir(os.path.join(ROOT,d)):
        m=re.match(r'R\$(\w+)\.java$',f)
        if not m: continue
        t=m.group(1); src=open(os.path.join(ROOT,d,f)).read()
        src_nc=re.sub(r'/\*.*?\*/','',src,flags=re.S); src_nc=re.sub(r'//.*','',src_nc)
        if t=='styleable':
            for n,i in re.findall(r'int\s+(\w+)\s*=\s*(\d+)\s*;',src_nc):
                pass
            arrs=dict((n,[int(x) for x in re.findall(r'\d+',body)]) for n,body in re.findall(r'(\w+)\s*=\s*new\s+int\[\]\s*\{([^}]*)\}',src_nc))
            idx=re.findall(r'int\s+(\w+)\s*=\s*(\d+)\s*;',src_nc)
            for n in re.findall(r'int\[\]\s+(\w+)\s*;',src_nc):
                styleables.setdefault(n,{'arr':arrs.get(n),'attrs':{}})
            for n,i in idx:
                g=max((s for s in styleables if n.startswith(s+'_')),key=len,default=None)
                if g: styleables[g]['attrs'][n[len(g)+1:]]=int(i)
            continue
        for n,v in re.findall(r'int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;',src_nc):
            v=int(v,0)
            if n in tables[t] and tables[t][n]!=v: conflicts.append((t,n,tables[t][n],v,pkg))
            tables[t][n]=v
bynum={}
for t,d in tables.items():
    for n,v in d.items():
        if v in bynum and bynum[v]!=(t,n): conflicts.append(('num',v,bynum[v],(t,n)))
        bynum[v]=(t,n)
used=collections.defaultdict(lambda: collections.defaultdict(set))  # type->name->files
bare=collections.defaultdict(set)
for dp,dn,fn in os.walk(ROOT):
    for f in fn:
        if not f.endswith('.java') or re.match(r'R(\$\w+)?\.java$',f): continue
        p=os.path.join(dp,f); s=open(p,encoding='utf-8',errors='replace').read()
        s=re.sub(r'/\*.*?\*/','',s,flags=re.S); s=re.sub(r'(?m)//.*$','',s)
        for pre,t,n in re.findall(r'([\w.]*)\bR[.$](\w+)\.(\w+)',s):
            if pre.endswith('android.') : continue
            used[t][n].add(p[len(ROOT)+1:])
        for v in re.findall(r'\b(21[34]\d{7})\b',s)+[str(int(x,16)) for x in re.findall(r'\b(0x7[fF][0-9a-fA-F]{6})\b',s)]:
            v=int(v)
            if v in bynum: 
                t,n=bynum[v]; used[t][n].add(p[len(ROOT)+1:])
            elif 0x7f000000<=v<0x80000000: bare[v].add(p[len(ROOT)+1:])
out={'tables':tables,'styleables':styleables,'used':{t:{n:sorted(fs) for n,fs in d.items()} for t,d in used.items()},'bare_unknown':{hex(k):sorted(v) for k,v in bare.items()},'conflicts':conflicts}
json.dump(out,open(BASE+'/target/resource-scan.json','w'),indent=1,default=str)
for t in sorted(used): 
    nn=len(used[t]); pinned=sum(1 for n in used[t] if n in tables.get(t,{}))
    print(t,nn,'pinned',pinned)
print('unknown bare',len(bare), list(bare.items())[:10])
print('conflicts',conflicts[:20], len(conflicts))

# Writes res/values/public.xml and the value resources, anims and placeholder drawables for the
# names scan.py found (see scan.py).
import json, os, re, zlib, struct, hashlib, sys
BASE=os.path.abspath(os.path.join(os.path.dirname(__file__),'..','..'))
RES=BASE+'/res'
d=json.load(open(BASE+'/target/resource-scan.json'))
T=d['tables']; U=d['used']; S=d['styleables']
os.makedirs(RES+'/values',exist_ok=True); os.makedirs(RES+'/anim',exist_ok=True); os.makedirs(RES+'/drawable',exist_ok=True)
def esc(s): return s.replace('&','&amp;').replace('<','&lt;').replace("'","\\'")
pub=[]
def pin(t,n):
    v=T.get(t,{}).get(n)
    if v is not None: pub.append((v,t,n))
# --- attrs and styleables
attr_by_num={v:n for n,v in T['attr'].items()}
groups=sorted({n for n in U.get('styleable',{}) if n in S})
def attr_format(n):
    l=n.lower()
    if 'color' in l: return 'color|reference'
    if any(k in l for k in ('drawable','selector','background','thumb','foreground','icon','layout')) and 'height' not in l and 'width' not in l: return 'reference|color'
    if any(k in l for k in ('width','height','size','margin','gap','radius')): return 'dimension'
    if l in ('text',): return 'string|reference'
    return 'integer'
attrs={}; decl=[]
for g in groups:
    arr=S[g]['arr']; names=[]
    for idx,num in enumerate(arr):
        if num < 0x7f000000:
            an=[k for k,i in S[g]['attrs'].items() if i==idx][0]
            names.append(('android:'+an[len('android_'):],None))
        else:
            an=attr_by_num[num]; attrs[an]=num; names.append((an,num))
    decl.append((g,names))
for an,num in attrs.items(): pub.append((num,'attr',an))
# --- everything the code uses
for t,names in U.items():
    if t in ('styleable','layout'): continue
    for n in names: pin(t,n)
# layouts that exist
lay_dir=RES+'/layout'
for n in U.get('layout',{}):
    if os.path.exists(f'{lay_dir}/{n}.xml'): pin('layout',n)
extra=[('id','AlipayTitle'),('string','app_name'),('drawable','ic_launcher'),('style','AppTheme')]
for t,n in extra: pin(t,n)
if os.path.exists(os.path.join(os.path.dirname(__file__),'extra-public.txt')):
    for l in open(os.path.join(os.path.dirname(__file__),'extra-public.txt')):
        m=re.search(r'type="(\w+)" name="(\w+)" id="(0x[0-9a-fA-F]+)"',l)
        if m and os.path.exists(f'{RES}/{m.group(1)}/{m.group(2)}.xml'): pub.append((int(m.group(3),16),m.group(1),m.group(2)))
pub=sorted(set(pub))
with open(RES+'/values/public.xml','w') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- The first commit\'s resource numbers (its R$ tables), for each name the code uses. -->\n<resources>\n')
    for v,t,n in pub: f.write(f'    <public type="{t}" name="{n}" id="0x{v:08x}"/>\n')
    f.write('</resources>\n')
# attrs.xml
with open(RES+'/values/attrs.xml','w') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for an in sorted(attrs): f.write(f'    <attr name="{an}" format="{attr_format(an)}"/>\n')
    for g,names in decl:
        f.write(f'    <declare-styleable name="{g}">\n')
        for an,num in names: f.write(f'        <attr name="{an}"/>\n')
        f.write('    </declare-styleable>\n')
    f.write('</resources>\n')
# ids
with open(RES+'/values/ids.xml','w') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for n in sorted(set(U['id'])|{'AlipayTitle'}): f.write(f'    <item type="id" name="{n}"/>\n')
    f.write('</resources>\n')
# strings
strings=json.load(open(os.path.join(os.path.dirname(__file__),'strings.json')))
with open(RES+'/values/strings.xml','w') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for n in sorted(set(U['string'])|{'app_name'}):
        f.write(f'    <string name="{n}">{esc(strings.get(n, n.replace("_"," ").capitalize()))}</string>\n')
    f.write('</resources>\n')
# colors
def hcol(n,sat=True):
    h=hashlib.md5(n.encode()).digest()
    return '#%02X%02X%02X'%(h[0]//2+40,h[1]//2+40,h[2]//2+40)
named={'black':'#000000','white':'#FFFFFF','white2':'#F5F5F5','transparent':'#00000000','blue':'#2F6FD6','dark_blue':'#1A3F7A',
 'green':'#2EAD4B','button_green':'#2EAD4B','button_green_pressed':'#1E7A33','red':'#E53935','pink':'#F06292','orange':'#FB8C00','yellow':'#FDD835',
 'gold':'#D4A017','gray':'#9E9E9E','bg_gray':'#EEEEEE','text_gray':'#757575','gray_font':'#757575','gray_icon':'#9E9E9E','coffee':'#6F4E37','dark_coffee':'#4B3621',
 'divider':'#DDDDDD','red_bg':'#E53935','red_pink':'#EC407A','pink_orange':'#FF7043','red_title_bg':'#D32F2F','topnav':'#D32F2F','guide_bg':'#FFFFFF',
 'black_trans':'#80000000','black_transparent':'#80000000','gray_transparent':'#809E9E9E','red_transparent':'#80E53935','white_transparent':'#80FFFFFF','white_transparent_bg':'#CCFFFFFF',
 'viewfinder_mask':'#60000000','viewfinder_frame':'#FFFFFF','viewfinder_laser':'#FF0000','possible_result_points':'#C0FFFF00','result_view':'#B0000000','contents_text':'#000000',
 'button_menu':'#3A3A3A','button_menu_pressed':'#5A5A5A','list_pressed_bg_gray':'#DDDDDD','gift_pressed':'#FFE0B2','green_line':'#2EAD4B','selectsongs_line':'#DDDDDD',
 'video_panel_bg':'#80000000','comment_bg':'#F5F5F5','meetingbg':'#F5F5F5','kshen_order_bg':'#F5F5F5'}
with open(RES+'/values/colors.xml','w') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for n in sorted(U['color']):
        m=re.match(r'txtcolor([0-9a-f]{6})$',n)
        c=named.get(n) or ('#'+m.group(1).upper() if m else None) or ('#'+('80' if 'trans' in n else '')+hcol(n)[1:])
        f.write(f'    <color name="{n}">{c}</color>\n')
    f.write('</resources>\n')
# dimens
dims={'status_bar_height':'25dp','title_height':'73dp','title_height_without_status_bar':'48dp','header_search_height':'44dp','home_header_height':'160dp',
 'a96':'96dp','margin_boarder':'10dp','default_list_overscrollheight':'60dp','im_homepage_avatar_size':'72dp','main_grid_item_height':'100dp','main_grid_item_width':'100dp',
 'request_dailog_btn_y':'40dp','commodity_tab_height':'40dp','commodity_tab_margin':'8dp','commodity_tab_width':'80dp','gift_category_height':'36dp','gift_category_left_margin':'8dp',
 'gift_category_width':'72dp','gift_show_width_heigth':'64dp'}
with open(RES+'/values/dimens.xml','w') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for n in sorted(U['dimen']): f.write(f'    <dimen name="{n}">{dims.get(n,"16dp")}</dimen>\n')
    f.write('</resources>\n')
# anims
def anim(n):
    l=n.lower()
    if 'fade_in' in l or l.endswith('_show') and 'alpha' in l: return '<alpha xmlns:android="http://schemas.android.com/apk/res/android" android:duration="300" android:fromAlpha="0.0" android:toAlpha="1.0"/>'
    if 'fade_out' in l or 'exit' in l and 'down' not in l: return '<alpha xmlns:android="http://schemas.android.com/apk/res/android" android:duration="300" android:fromAlpha="1.0" android:toAlpha="0.0"/>'
    if l in ('hold','no_change','anim_stay'): return '<translate xmlns:android="http://schemas.android.com/apk/res/android" android:duration="300" android:fromYDelta="0" android:toYDelta="0"/>'
    if 'big_2_small' in l: return '<scale xmlns:android="http://schemas.android.com/apk/res/android" android:duration="300" android:fromXScale="1.0" android:toXScale="0.0" android:fromYScale="1.0" android:toYScale="0.0" android:pivotX="50%" android:pivotY="50%"/>'
    if 'small_2_big' in l or 'scale' in l or 'to_main' in l: return '<scale xmlns:android="http://schemas.android.com/apk/res/android" android:duration="300" android:fromXScale="0.0" android:toXScale="1.0" android:fromYScale="0.0" android:toYScale="1.0" android:pivotX="50%" android:pivotY="50%"/>'
    if 'to_top' in l: return '<translate xmlns:android="http://schemas.android.com/apk/res/android" android:duration="300" android:fromYDelta="0" android:toYDelta="-100%p"/>'
    if 'up_to_bottom' in l or 'down' in l or 'hide' in l or 'to_out' in l: return '<translate xmlns:android="http://schemas.android.com/apk/res/android" android:duration="300" android:fromYDelta="0" android:toYDelta="100%p"/>'
    return '<translate xmlns:android="http://schemas.android.com/apk/res/android" android:duration="300" android:fromYDelta="100%p" android:toYDelta="0"/>'
for n in U['anim']:
    open(f'{RES}/anim/{n}.xml','w').write('<?xml version="1.0" encoding="utf-8"?>\n'+anim(n)+'\n')
# styles
sty={
 'AppTheme':'<style name="AppTheme" parent="Theme.AppCompat.Light.NoActionBar"/>',
}
def wanim(n,a,b): return f'<style name="{n}">\n        <item name="android:windowEnterAnimation">@anim/{a}</item>\n        <item name="android:windowExitAnimation">@anim/{b}</item>\n    </style>'
def dlg(n): return f'<style name="{n}" parent="@android:style/Theme.Dialog">\n        <item name="android:windowNoTitle">true</item>\n        <item name="android:windowBackground">@android:color/transparent</item>\n    </style>'
for n in U['style']:
    if n in sty: continue
    l=n.lower()
    if 'dialog' in l: sty[n]=dlg(n)
    else: sty[n]=wanim(n,'in_bottom_to_up','out_up_to_bottom') if ('popup' in l or 'bottom' in l or 'window' in l) else wanim(n,'window_anim_in','anim_fade_out')
with open(RES+'/values/styles.xml','w') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for n in sorted(sty): f.write('    '+sty[n]+'\n')
    f.write('</resources>\n')
# drawables: one solid colour each, a selector where the name shows states
def png(path,rgb,w=24,h=24):
    raw=b''.join(b'\x00'+bytes(rgb)*w for _ in range(h))
    def ch(t,b): return struct.pack('>I',len(b))+t+b+struct.pack('>I',zlib.crc32(t+b)&0xffffffff)
    open(path,'wb').write(b'\x89PNG\r\n\x1a\n'+ch(b'IHDR',struct.pack('>IIBBBBB',w,h,8,2,0,0,0))+ch(b'IDAT',zlib.compress(raw))+ch(b'IEND',b''))
# selectors that a wrap_content ImageView shows as its picture get a size (dp), else it draws them 1 px wide
SIZED={'image_button_selector_grid':(48,24),'selector_btn_more':(48,24),'box_pauseplay_btn':(32,32),'box_palyer_btn':(32,32)}
MENU_ITEMS=('selector_button_top','selector_button_middle','selector_button_bottom','selector_button_single')
# pictures whose colour is chosen, not taken from the name: 播放 green, set apart from 暂停 (box_pauseplay_btn);
# MenuDialog's item backgrounds white, so its blue (#007aff) and red words read
COLOUR={'box_palyer_btn':(0x2E,0xAD,0x4B),**{n:(0xFF,0xFF,0xFF) for n in MENU_ITEMS}}
# selectors whose pressed colour is chosen, not half the colour: MenuDialog's items light grey, where the words still read
PRESSED={n:(0xE5,0xE5,0xE5) for n in MENU_ITEMS}
for n in sorted(set(U['drawable'])|{'ic_launcher'}):
    h=hashlib.md5(n.encode()).digest(); rgb=COLOUR.get(n,(h[0]//2+64,h[1]//2+64,h[2]//2+64))
    for stale in (f'{RES}/drawable/{n}.png',f'{RES}/drawable/{n}.xml'):
        if os.path.exists(stale): os.remove(stale)
    if 'selector' in n or n.endswith('_sel') or n.endswith('_btn') or n.startswith('btn_') and 'bg' in n:
        a='#%02X%02X%02X'%rgb; b='#%02X%02X%02X'%PRESSED.get(n,tuple(c//2 for c in rgb))
        if n in SIZED: a,b=(f'<shape><solid android:color="{c}"/><size android:width="{SIZED[n][0]}dp" android:height="{SIZED[n][1]}dp"/></shape>' for c in (a,b))
        else: a,b=(f'<color android:color="{c}"/>' for c in (a,b))
        open(f'{RES}/drawable/{n}.xml','w').write(f'<?xml version="1.0" encoding="utf-8"?>\n<selector xmlns:android="http://schemas.android.com/apk/res/android">\n    <item android:state_pressed="true">{b}</item>\n    <item android:state_selected="true">{b}</item>\n    <item android:state_checked="true">{b}</item>\n    <item>{a}</item>\n</selector>\n')
    else: png(f'{RES}/drawable/{n}.png',rgb)
print(len(pub),'pins')
